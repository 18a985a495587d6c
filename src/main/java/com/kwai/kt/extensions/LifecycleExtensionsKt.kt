package com.kwai.kt.extensions

import android.arch.lifecycle.LifecycleOwner
import android.support.v4.app.Fragment
import com.kwai.common.rx.lifecycle.FragmentRxLifecycleProvider
import com.velbeno.mvvm.ViewBindingManager

/**
 * Fragment and LifecycleOwner each get an overload so both obtain a ControlViewProvider the same way.
 */
fun Fragment.cvProvider(): ViewBindingManager = ViewBindingManager.of(this)

fun LifecycleOwner.cvProvider(): ViewBindingManager = ViewBindingManager.of(this)

fun Fragment.rxlifecycle(): FragmentRxLifecycleProvider = FragmentRxLifecycleProvider.getInstance(this)
