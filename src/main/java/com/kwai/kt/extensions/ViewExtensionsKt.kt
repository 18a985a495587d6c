/*
 * Extension functions let control views, presenters and binders find child views by id, either
 * directly or through read-only property delegates built by ViewBinder. beginChangeBoundTransition
 * animates size changes inside a list item and mirrors the animation's running state into the view
 * model's loadingState LiveData. The remaining helpers push EditText text into a MutableLiveData,
 * copy text to the clipboard, and convert dip values and color resources.
 */
package com.kwai.kt.extensions

import android.animation.ValueAnimator
import android.arch.lifecycle.MutableLiveData
import android.content.ClipboardManager
import android.content.Context
import android.support.annotation.ColorRes
import android.support.transition.ChangeBounds
import android.support.transition.Transition
import android.support.transition.TransitionListenerAdapter
import android.support.transition.TransitionManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.kwai.app.common.utils.ViewBinder
import com.kwai.app.controlviews.v2.ListControlView
import com.velbeno.mvvm.AbstractViewBinder
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.utility.GlobalConfig
import com.velbeno.utility.ScreenUtils
import kotlin.properties.ReadOnlyProperty

/**
 * View 绑定扩展
 */
fun <V : View> BaseControlView<*, *>.bindView(id: Int): ReadOnlyProperty<BaseControlView<*, *>, V> =
    ViewBinder.bind(id, viewFinder)

// 在 rootView 中按 id 查找 View 的查找器
private val BaseControlView<*, *>.viewFinder: BaseControlView<*, *>.(Int) -> View
    get() = { findView(it) }

/**
 * The result is nullable, so callers can probe for an id that may be absent from rootView.
 */
fun <T : View> BaseControlView<*, *>.findViewOption(id: Int): T? {
    return rootView.findViewById(id)
}

/**
 * Unlike findViewOption, the result is typed non-null, so callers must pass an id that exists in
 * rootView.
 */
fun <T : View> BaseControlView<*, *>.findView(id: Int): T {
    return this.rootView.findViewById(id)
}

/**
 * 尺寸变化动画的扩展
 */
fun ListControlView<*, *, *, *>.beginChangeBoundTransition(itemView: ViewGroup, vararg excludeIds: Int): ChangeBounds {
    // requestAnimating is null when there is no viewModel. Every update uses a safe call, so the
    // transition still runs without one.
    val bounds = ChangeBounds()
    val requestAnimating = this.viewModel?.loadingState

    // The flag is true while the transition runs or is resumed, and false once it ends, is
    // cancelled or is paused.
    bounds.addListener(object : TransitionListenerAdapter() {
        override fun onTransitionStart(transition: Transition) {
            requestAnimating?.value = true
        }

        override fun onTransitionEnd(transition: Transition) {
            requestAnimating?.value = false
        }

        override fun onTransitionCancel(transition: Transition) {
            requestAnimating?.value = false
        }

        override fun onTransitionPause(transition: Transition) {
            requestAnimating?.value = false
        }

        override fun onTransitionResume(transition: Transition) {
            requestAnimating?.value = true
        }
    })

    // Passing true excludes the children of each view with one of these ids from the bounds
    // animation.
    excludeIds.forEach { bounds.excludeChildren(it, true) }

    // Resets the flag after the transition's duration even if no end or cancel callback arrives.
    val resetDelay = if (bounds.duration >= 0) bounds.duration else ValueAnimator().duration
    // A new ChangeBounds has duration -1 (unset), so the delay falls back to a fresh
    // ValueAnimator's default of 300 ms.
    itemView.postDelayed({ requestAnimating?.value = false }, resetDelay)
    // The flag is raised before the transition begins, so observers see it even before
    // onTransitionStart fires on the next layout pass.
    requestAnimating?.value = true
    TransitionManager.beginDelayedTransition(itemView, bounds)

    return bounds
}

/**
 * After every edit, the whole current text is written to liveData through setValue. A null
 * liveData makes the watcher do nothing.
 */
fun EditText.listener(liveData: MutableLiveData<String>?) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            liveData?.value = s.toString()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
    })
}

fun BaseControlView<*, *>.copy(content: String) {
    // When fragmentActivity is null, nothing is copied.
    fragmentActivity?.apply {
        val clipboard =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.text = content
    }
}

fun BaseControlView<*, *>.dip2px(dipValue: Float): Int {
    return ScreenUtils.dip2px(fragmentActivity, dipValue)
}

fun BaseControlView<*, *>.getColor(@ColorRes colorRes: Int): Int {
    // The color is resolved from the application-wide context in GlobalConfig, not from
    // fragmentActivity.
    return GlobalConfig.CONTEXT.resources.getColor(colorRes)
}

/** Presenters and binders look their views up in their own view, as control views do in rootView. */
fun <T : View> ViewPresenter<*, *>.findView(id: Int): T = view.findViewById(id)

/**
 * The delegate resolves ids through the presenter's own view.
 */
fun <V : View> ViewPresenter<*, *>.bindView(id: Int): ReadOnlyProperty<ViewPresenter<*, *>, V> =
    ViewBinder.bind(id) { findView<View>(it) }

fun <T : View> AbstractViewBinder<*, *>.findView(id: Int): T = view.findViewById(id)

/**
 * The delegate resolves ids through the binder's own view.
 */
fun <V : View> AbstractViewBinder<*, *>.bindView(id: Int): ReadOnlyProperty<AbstractViewBinder<*, *>, V> =
    ViewBinder.bind(id) { findView<View>(it) }
