/*
 * Shorthand extensions that give a fragment or lifecycle owner its ViewBindingManager,
 * FragmentArgumentsUtil and Rx lifecycle provider, plus chainable argument setters. Every
 * ViewBindingManager accessor here calls the same ViewBindingManager.of with the receiver. The
 * put*Arg helpers are generic in the fragment's own type, so chaining keeps the concrete subclass.
 */
package com.kwai.kt.extensions

import android.arch.lifecycle.LifecycleOwner
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentArgumentsUtil
import com.kwai.common.rx.lifecycle.FragmentRxLifecycleProvider
import com.velbeno.mvvm.ViewBindingManager
import java.io.Serializable

inline fun Fragment.controlViewProvider(): ViewBindingManager = ViewBindingManager.of(this)

fun controlViewProvider(owner: LifecycleOwner): ViewBindingManager = ViewBindingManager.of(owner)

val Fragment.controlViewProvider: ViewBindingManager get() = ViewBindingManager.of(this)

val Fragment.fragmentControlViewProvider: ViewBindingManager get() = ViewBindingManager.of(this)

fun Fragment.viewBinder(): ViewBindingManager = ViewBindingManager.of(this)

inline fun LifecycleOwner.lifecycleControlViewProvider(): ViewBindingManager = ViewBindingManager.of(this)

fun Fragment.fragmentArguments(): FragmentArgumentsUtil<*> = FragmentArgumentsUtil.get(this)

/**
 * Returning this as T lets a call like MyFragment().putIntArg(k, 1).putLongArg(k2, 2L) still type
 * as MyFragment.
 */
inline fun <T> T.putIntArg(key: String, value: Int): T where T : Fragment {
    fragmentArguments().setArgument(key, value)
    return this
}

inline fun <T> T.putLongArg(key: String, value: Long): T where T : Fragment {
    // The cast boxes the Long so it reaches setArgument through the same Serializable-typed path
    // as putSerializableArg.
    fragmentArguments().setArgument(key, value as Serializable)
    return this
}

inline fun <T> T.putSerializableArg(key: String, value: Serializable): T where T : Fragment {
    fragmentArguments().setArgument(key, value)
    return this
}

/**
 * Returns the provider from FragmentRxLifecycleProvider.getInstance for this fragment.
 */
inline fun Fragment.rxLifecycle(): FragmentRxLifecycleProvider = FragmentRxLifecycleProvider.getInstance(this)
