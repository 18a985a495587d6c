package com.kwai.kt.extensions

import android.support.v4.app.Fragment
import com.kwai.common.rx.lifecycle.FragmentRxLifecycleProvider
import com.velbeno.mvvm.ViewBindingManager

/** Java-style access to a fragment's binding manager and its rx lifecycle. */
object ViewModelExtensions {
    @JvmStatic fun binder(fragment: Fragment): ViewBindingManager = ViewBindingManager.of(fragment)
    @JvmStatic fun viewBinder(fragment: Fragment): ViewBindingManager = ViewBindingManager.of(fragment)
    @JvmStatic fun viewModelBinder(fragment: Fragment): ViewBindingManager = ViewBindingManager.of(fragment)

    @JvmStatic fun lifecycle(fragment: Fragment): FragmentRxLifecycleProvider = FragmentRxLifecycleProvider.getInstance(fragment)
    @JvmStatic fun lifecycleBinder(fragment: Fragment): FragmentRxLifecycleProvider = FragmentRxLifecycleProvider.getInstance(fragment)
    @JvmStatic fun lifecycleProvider(fragment: Fragment): FragmentRxLifecycleProvider = FragmentRxLifecycleProvider.getInstance(fragment)
    @JvmStatic fun rxLifecycle(fragment: Fragment): FragmentRxLifecycleProvider = FragmentRxLifecycleProvider.getInstance(fragment)
}
