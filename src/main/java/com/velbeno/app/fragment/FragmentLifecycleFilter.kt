package com.velbeno.app.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View

/** Passes the lifecycle callbacks of fragments of [type] (and its subclasses) on to [callbacks]. */
class FragmentLifecycleFilter(
    private val type: Class<*>,
    private val callbacks: FragmentManager.FragmentLifecycleCallbacks
) : FragmentManager.FragmentLifecycleCallbacks() {
    private fun wanted(f: Fragment) = type.isInstance(f)

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        if (wanted(f)) callbacks.onFragmentAttached(fm, f, context)
    }

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        if (wanted(f)) callbacks.onFragmentCreated(fm, f, savedInstanceState)
    }

    override fun onFragmentActivityCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        if (wanted(f)) callbacks.onFragmentActivityCreated(fm, f, savedInstanceState)
    }

    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        if (wanted(f)) callbacks.onFragmentViewCreated(fm, f, v, savedInstanceState)
    }

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        if (wanted(f)) callbacks.onFragmentStarted(fm, f)
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        if (wanted(f)) callbacks.onFragmentResumed(fm, f)
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        if (wanted(f)) callbacks.onFragmentPaused(fm, f)
    }

    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
        if (wanted(f)) callbacks.onFragmentStopped(fm, f)
    }

    override fun onFragmentSaveInstanceState(fm: FragmentManager, f: Fragment, outState: Bundle) {
        if (wanted(f)) callbacks.onFragmentSaveInstanceState(fm, f, outState)
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        if (wanted(f)) callbacks.onFragmentViewDestroyed(fm, f)
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        if (wanted(f)) callbacks.onFragmentDestroyed(fm, f)
    }

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        if (wanted(f)) callbacks.onFragmentDetached(fm, f)
    }
}
