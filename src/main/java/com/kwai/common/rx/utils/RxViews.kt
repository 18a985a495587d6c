package com.kwai.common.rx.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.kwai.app.common.utils.toBundle as appToBundle
import com.kwai.app.common.utils.toStringMap
import com.kwai.app.common.utils.ioToMain
import com.velbeno.utility.AppContext
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.ViewUtils as UtilityViewUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** Unchecked cast to the type the caller expects. */
@Suppress("UNCHECKED_CAST")
fun <T> Any?.cast(): T = this as T

fun <T> Any?.castTo(): T = cast()

fun <T> Any?.mapAs(): T = cast()

fun <T> Any?.convert(): T = cast()

fun <T> Any?.view(): T = cast()

/** Same casts as [cast] in object form. */
object MapConverter {
    @JvmStatic
    fun <T> convert(value: Any?): T = value.cast()

    @JvmStatic
    fun <T> cast(value: Any?): T = value.cast()

    @JvmStatic
    fun <T> map(value: Any?): T = value.cast()
}

object CastUtils {
    @JvmStatic
    fun <T> cast(value: Any?): T = value.cast()
}

/** Bundles of an object's public fields; the work is done by com.kwai.app.common.utils.toBundle. */
object BundleUtils {
    @JvmStatic
    fun toBundle(value: Any): Bundle = value.appToBundle()

    @JvmStatic
    fun toMap(bundle: Bundle): Map<String, String> = bundle.toStringMap()
}

object BundleConverter {
    @JvmStatic
    fun toBundle(value: Any): Bundle = value.appToBundle()
}

/** The soft keyboard for a view. */
object KeyboardUtils {
    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        imm(view)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        imm(view)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun imm(view: View) = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}

/** Keyboard helpers and the slide-up animation of bottom sheets. */
object BottomSheetAnimatorRx {
    @JvmStatic
    fun showKeyboard(view: View) = KeyboardUtils.showKeyboard(view)

    @JvmStatic
    fun hideKeyboard(view: View) = KeyboardUtils.hideKeyboard(view)

    @JvmStatic
    fun hideSoftInput(view: View) = KeyboardUtils.hideKeyboard(view)

    @JvmStatic
    fun hideSoftInput(fragment: Fragment) {
        fragment.view?.let { KeyboardUtils.hideKeyboard(it) }
    }

    /** Slides the view up from below its height once it is laid out; disposing ends the animation. */
    @JvmStatic
    fun buildBottomSheetAnimator(view: View): Disposable {
        val animator = view.animate()
        val disposable = io.reactivex.disposables.Disposables.fromAction { animator.cancel() }
        view.addOnGlobalLayoutOnce(ViewTreeObserver.OnGlobalLayoutListener {
            if (disposable.isDisposed) return@OnGlobalLayoutListener
            view.translationY = view.height.toFloat()
            animator.translationY(0f).setDuration(250L).start()
        })
        return disposable
    }
}

/** Clicks: a clicked view takes no further click for half a second. */
object RxThrottle {
    @JvmStatic
    fun click(view: View) = view.throttleFirstClick()
}

object RxViews {
    @JvmStatic
    fun debounceClick(view: View) = view.throttleFirstClick()

    /** Drops the view's click listener so it no longer holds the page. */
    @JvmStatic
    fun unbind(view: View?) {
        view?.setOnClickListener(null)
    }
}

fun View.throttleFirstClick() {
    isClickable = false
    postDelayed({ isClickable = true }, 500L)
}

object RxViewUtils {
    @JvmStatic
    fun addOnPreDrawListener(view: View, listener: ViewTreeObserver.OnPreDrawListener) {
        view.viewTreeObserver.addOnPreDrawListener(listener)
    }
}

object ViewUtils {
    /**
     * Calls [listener] on the next layout only: its callers scroll the list there, and a scroll
     * requests another layout, so a listener kept for every pass would never let the list settle.
     */
    @JvmStatic
    fun addOnGlobalLayoutListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        view.addOnGlobalLayoutOnce(listener)
    }
}

fun addGlobalLayoutListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
    view.viewTreeObserver.addOnGlobalLayoutListener(listener)
}

/** Calls [listener] on the next layout only. */
fun View.addOnGlobalLayoutOnce(listener: ViewTreeObserver.OnGlobalLayoutListener) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            listener.onGlobalLayout()
        }
    })
}

/** Work on the io scheduler, results on the main thread. */
fun <T> Observable<T>.applySchedulers(): Observable<T> = ioToMain()

fun Disposable.autoDispose(): Disposable = track()

fun Disposable.bind(): Disposable = track()

fun Disposable.bindLifecycle(): Disposable = track()

fun dpToPx(dp: Float): Int = UtilityViewUtils.dip2px(AppContext.context, dp)

fun loadDrawable(id: Int): Drawable = ResourceUtils.getDrawable(id)
