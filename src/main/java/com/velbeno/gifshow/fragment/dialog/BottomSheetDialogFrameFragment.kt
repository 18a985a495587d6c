/*
 * Wraps a subclass's content view in the support library's bottom sheet dialog layout and drives
 * it with a BottomSheetBehavior. Subclasses supply the view through createContentView2 and may
 * change its height and the peek height. createContentView places the view in the sheet and wires
 * the behavior and the outside, accessibility and touch handlers. onViewCreated starts the
 * animator and expands the sheet. Dismissal goes through the behavior: dismiss() moves it to
 * hidden, and only the state callback then calls dismissImmediately.
 */
package com.velbeno.gifshow.fragment.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.design.R
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.AccessibilityDelegateCompat
import android.support.v4.view.ViewCompat
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.kwai.common.rx.utils.BottomSheetAnimatorRx
import com.kwai.common.rx.utils.DisposableUtils
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.velbeno.utility.ViewUtils

abstract class BottomSheetDialogFrameFragment : DialogFrameFragment() {
    /**
     * Null until onOutsideClicked has run. While it is null, dismiss() falls back to the plain
     * dialog dismiss.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    // 如果隐藏的话，那么点击空白区域会隐藏底部弹框
    private var hideable = true

    /**
     * Final, so every subclass view is wrapped. The returned view is the outer inflated container,
     * not the subclass's own view.
     */
    final override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frameLayout = onOutsideClicked(createContentView2(inflater, container, savedInstanceState))
        return frameLayout
    }

    abstract fun createContentView2(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // contentView must already be set here or this throws. Errors from the animator are
        // swallowed.
        val disposable = BottomSheetAnimatorRx.buildBottomSheetAnimator(contentView!!)
        DisposableUtils.addDisposable(disposable)
        // When the behavior exists, the sheet opens fully expanded. While it is null, this line
        // does nothing.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun dismiss() {
        if (bottomSheetBehavior != null) {
            // This animates the sheet away. The callback registered in onOutsideClicked sees
            // STATE_HIDDEN and only then calls dismissImmediately.
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            super.dismiss()
        }
    }

    // 将内容视图放入 design_bottom_sheet_dialog 布局的底部弹框中
    @SuppressLint("ClickableViewAccessibility")
    private fun onOutsideClicked(view: View): View {
        val container = View.inflate(context, R.layout.design_bottom_sheet_dialog, null) as FrameLayout
        val coordinator = container.findViewById<View>(R.id.coordinator) as CoordinatorLayout
        val frameLayout = coordinator.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        bottomSheetBehavior = BottomSheetBehavior.from(frameLayout)
        bottomSheetBehavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissImmediately()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        bottomSheetBehavior!!.isHideable = hideable
        // Makes the behavior go to hidden rather than collapsed when the sheet is dragged down.
        bottomSheetBehavior!!.skipCollapsed = true
        // detach the view from any previous parent before adding it
        view.parent?.apply { (this as ViewGroup).removeView(view) }
        frameLayout.addView(view)
        // Set after addView, because addView gives a view default layout params when it has none,
        // so layoutParams is not null here.
        view.layoutParams.height = getDialogHeight()
        bottomSheetBehavior!!.peekHeight = getPeekHeight()
        // touch_outside is the area around the sheet in the inflated layout. A tap there dismisses
        // the sheet only while hideable is true.
        coordinator.findViewById<View>(R.id.touch_outside).setOnClickListener {
            if (hideable) {
                dismiss()
            }
        }
        // Exposes a dismiss action to accessibility services only while hideable is true, and
        // performs it through the same dismiss() used by a tap outside.
        ViewCompat.setAccessibilityDelegate(frameLayout, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfoCompat?) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                if (hideable) {
                    info?.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS)
                    info?.isDismissable = true
                } else {
                    info?.isDismissable = false
                }
            }

            override fun performAccessibilityAction(host: View?, action: Int, args: Bundle?): Boolean {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && hideable) {
                    dismiss()
                    return true
                }
                return super.performAccessibilityAction(host, action, args)
            }
        })
        // consume touches so they do not reach the outside area
        frameLayout.setOnTouchListener { _, _ -> true }
        return container
    }

    open fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    open fun getPeekHeight(): Int {
        // Default peek of 150 dp, converted to pixels. It needs the fragment attached to an
        // activity, because activity!! throws otherwise.
        return ViewUtils.dpToPx(activity!!, 150f)
    }

    /**
     * Gives subclasses read access to the flag that gates outside taps and the accessibility
     * dismiss action.
     */
    protected fun isHideable(): Boolean {
        return hideable
    }
}
