package com.kwai.kt.extensions

import android.arch.lifecycle.d
import android.support.v4.app.Fragment
import com.kwai.common.rx.lifecycle.FragmentRxLifecycleProvider
import com.velbeno.mvvm.ControlViewProvider

/**
 * Fragment and d each get an overload so both obtain a ControlViewProvider the same way.
 */
fun Fragment.cvProvider(): ControlViewProvider = ControlViewProvider.of(this)

fun d.cvProvider(): ControlViewProvider = ControlViewProvider.of(this)

fun Fragment.rxlifecycle(): FragmentRxLifecycleProvider = FragmentRxLifecycleProvider.of(this)
