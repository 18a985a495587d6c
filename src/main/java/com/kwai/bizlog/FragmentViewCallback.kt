/*
 * Lifecycle callback that reports fragment start when a fragment's view is created and stop when
 * it is destroyed. Fragments matched against the excluded classes are skipped.
 */
package com.kwai.bizlog

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import com.velbeno.app.fragment.FragmentLifecycleAdapter

class FragmentViewCallback(private val classes: Array<Class<*>>): FragmentLifecycleAdapter() {
    override fun onFragmentViewCreated(fm: FragmentManager,
                                       f: Fragment, v: View, savedInstanceState: Bundle?) {
        classes.forEach {
            // Skips a fragment when the listed class is the fragment's own class or a subclass of
            // it. Because forEach is inline, return leaves the whole callback, not just the
            // lambda.
            if (f::class.java.isAssignableFrom(it)) {
                return
            }
        }

        f.trackFragmentStart()
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        classes.forEach {
            if (f::class.java.isAssignableFrom(it)) {
                return
            }
        }
        f.trackFragmentStop()
    }
}
