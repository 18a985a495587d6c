/*
 * Gives an overlay fragment room for the status bar unless its root view or the activity's content
 * view already has top padding. When onViewCreated finds no padding, it either pads a ViewGroup
 * root by 24 dp, or pads the window and undoes that at ON_DESTROY. statusBarPadded records that
 * one of these ran, and onDestroyView reads it. Subclasses turn this off through
 * shouldApplyStatusBar.
 */
package com.kwai.app.common

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.utils.applyStatusBarPadding
import com.kwai.app.common.utils.disableStatusBarPadding
import com.kwai.app.common.utils.enableStatusBarPadding
import com.kwai.app.common.utils.getContentView
import com.kwai.app.common.utils.getDp24Px
import com.kwai.app.common.utils.hideKeyboard
import com.kwai.app.common.utils.removeStatusBarPadding
import com.lsjwzh.dialog.OverlayFragment

open class StatusBarFragment : OverlayFragment() {
    private var statusBarPadded: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (shouldApplyStatusBar()) {
            enableStatusBarPadding()
                    .disableStatusBarPadding()
            // True if the root is a ViewGroup with nonzero top padding, otherwise whether the
            // window's content view has nonzero top padding; the activity must be attached here or
            // !! throws.
            val hasTopPadding =
                    if (getView() is ViewGroup && (getView() as ViewGroup).paddingTop != 0) true
                    else getContentView(activity?.window!!).paddingTop != 0

            if (!hasTopPadding) {
                if (getView() is ViewGroup && (getView() as ViewGroup).paddingTop == 0) {
                    (getView() as ViewGroup)
                            .setPadding(0, context!!.getDp24Px(), 0, 0)
                    if ((getView() as ViewGroup).background == null) {
                        (getView() as ViewGroup).setBackgroundColor(Color.WHITE)
                    }
                } else if (getContentView((activity?.window!!)).paddingTop == 0) {
                    val window = activity?.window!!
                    applyStatusBarPadding(window)
                    lifecycle.addObserver(object : GenericLifecycleObserver {
                        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                            if (event == Lifecycle.Event.ON_DESTROY) {
                                removeStatusBarPadding(window)
                            }
                        }
                    })
                }
                statusBarPadded = true
            }
        }
    }

    override fun onDestroyView() {
        // Runs only if onViewCreated padded something and the content view still has top padding;
        // the window padding is removed now and reapplied at ON_DESTROY.
        if (statusBarPadded && getContentView((activity?.window!!)).paddingTop != 0) {
            val window = activity?.window!!
            removeStatusBarPadding(window)
            lifecycle.addObserver(object : GenericLifecycleObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        applyStatusBarPadding(window)
                    }
                }
            })
        }
        activity?.hideKeyboard()
        super.onDestroyView()
    }

    open fun shouldApplyStatusBar(): Boolean {
        return true
    }
}
