package com.kwai.app.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.velbeno.app.activity.ResultCallback
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.resolveActivityOrNull
import com.velbeno.utility.ViewUtils as UtilityViewUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import kotlin.properties.ReadOnlyProperty

// Object forms of the top-level functions of this package, for the callers that call them as
// UiUtils.x(...), FragmentUtils.x(...), ...

object UiUtils {
    @JvmStatic
    fun startActivityForResultWithCallback(context: Context, intent: Intent, requestCode: Int, cb: ResultCallback) =
        getBaseActivity(context).startActivityForResultWithCallback(intent, requestCode, cb)

    @JvmStatic
    fun getBaseActivity(context: Context): BaseActivity = com.kwai.app.common.utils.getBaseActivity(context)

    @JvmStatic
    fun hideKeyboard(activity: Activity): Boolean = activity.hideKeyboard()

    @JvmStatic
    fun hideSoftInput(context: Context, focusView: View, receiver: ResultReceiver?): Boolean =
        context.hideSoftInput(focusView, receiver)

    @JvmStatic
    fun getActivity(source: Any?): Activity? = resolveActivityOrNull(source)

    @JvmStatic
    fun getDp24Px(context: Context): Int = context.getDp24Px()
}

object ActivityResultHelper {
    @JvmStatic
    fun getBaseActivity(context: Context): BaseActivity = com.kwai.app.common.utils.getBaseActivity(context)

    @JvmStatic
    fun hideKeyboard(context: Context, focusView: View, receiver: ResultReceiver?): Boolean =
        context.hideSoftInput(focusView, receiver)
}

object FragmentUtils {
    @JvmStatic
    fun getBaseActivity(fragment: Fragment): BaseActivity = fragment.getBaseActivity()

    /** An overlay page's view takes the taps on it, so they don't reach the screen below. */
    @JvmStatic
    fun setUp(fragment: Fragment) {
        fragment.view?.isClickable = true
    }

    @JvmStatic
    fun setupView(fragment: Fragment) = setUp(fragment)

    /** A page that is not immersive keeps its content below the status bar. */
    @JvmStatic
    fun setupStatusBar(fragment: Fragment) {
        fragment.view?.let { it.setPadding(it.paddingLeft, com.velbeno.utility.ViewUtils.getStatusBarHeight(it.context), it.paddingRight, it.paddingBottom) }
    }
}

object FileCopyUtils {
    @JvmStatic
    fun copyFileAsync(source: File, dest: File): Observable<Boolean> = source.copyFileAsync(dest)
}

fun File.copyAsync(dest: File): Observable<Boolean> = copyFileAsync(dest)

fun File.copyToAsync(dest: File): Observable<Boolean> = copyFileAsync(dest)

/** Same holder as com.kwai.common.rx.utils.RxDisposables. */
object DisposableUtils {
    @JvmStatic
    fun add(disposable: Disposable?): Disposable? = com.kwai.common.rx.utils.RxDisposables.add(disposable)

    @JvmStatic
    fun addDisposable(disposable: Disposable?): Disposable? = add(disposable)

    @JvmStatic
    fun keep(disposable: Disposable?): Disposable? = add(disposable)

    @JvmStatic
    fun track(disposable: Disposable?): Disposable? = add(disposable)

    @JvmStatic
    fun ignore(disposable: Disposable?): Disposable? = add(disposable)

    @JvmStatic
    fun checkDisposed(disposable: Disposable?): Disposable? = add(disposable)
}

/** Same bus as com.kwai.common.rx.utils.RxEventBus. */
object RxBus {
    @JvmStatic
    fun post(event: Any) = com.kwai.common.rx.utils.RxEventBus.post(event)

    @JvmStatic
    fun <T> toObservable(type: Class<T>): Observable<T> = com.kwai.common.rx.utils.RxEventBus.toObservable(type)

    @JvmStatic
    fun <T> observe(type: Class<T>): Observable<T> = toObservable(type)

    @JvmStatic
    fun <T> observeEvent(type: Class<T>): Observable<T> = toObservable(type)
}

object RxUtils2 {
    @JvmStatic
    fun <T> subscribe(observable: Observable<T>?, onNext: Consumer<in T>): Disposable =
        com.kwai.common.rx.utils.RxRequests.subscribe(observable, onNext)

    @JvmStatic
    fun <T> subscribeSafely(observable: Observable<T>?, onNext: Consumer<in T>): Disposable =
        com.kwai.common.rx.utils.RxRequests.subscribe(observable, onNext)
}

/** Subscribes ignoring items and errors. */
fun subscribeIgnoreErrors(observable: Observable<*>): Disposable = observable.subscribeQuietly()

/** Runs [first], then [next]; emits [next]'s items. */
fun <T> andThen(first: Observable<*>, next: Observable<T>): Observable<T> = first.then(next)

object LoadingUtils {
    /** The items of [observable], none before [minMillis] has passed. */
    @JvmStatic
    fun <T> ensureMinDuration(observable: Observable<T>, minMillis: Long): Observable<T> = observable.delay(minMillis)
}

object ViewUtils {
    @JvmStatic
    fun <V : View> findView(fragment: Fragment, id: Int): ReadOnlyProperty<Fragment, V> = fragment.findView(id)

    @JvmStatic
    fun addOnGlobalLayoutListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    @JvmStatic
    fun getActivity(source: Any?): Activity? = resolveActivityOrNull(source)

    @JvmStatic
    fun inflate(parent: ViewGroup, layoutId: Int): View = UtilityViewUtils.inflate(parent, layoutId)
}

object ViewBindUtils {
    @JvmStatic
    fun <V : View> bindView(fragment: Fragment, id: Int): ReadOnlyProperty<Fragment, V> = fragment.findView(id)
}

object ViewFinder {
    @JvmStatic
    fun <V : View> findViewLazily(fragment: Fragment, id: Int): ReadOnlyProperty<Fragment, V> = fragment.findView(id)
}

object ViewBinder {
    @JvmStatic
    fun <V : View> bind(fragment: Fragment, id: Int): ReadOnlyProperty<Fragment, V> = fragment.findView(id)

    @JvmStatic
    fun <T, V : View> bind(id: Int, finder: T.(Int) -> View?): ReadOnlyProperty<T, V> =
        bindView<T, V>(id) { thisRef, viewId -> thisRef.finder(viewId) }
}

fun View.getActivity(): Activity? = resolveActivityOrNull(this)

@JvmName("getActivityOf")
fun getActivity(view: View): Activity? = resolveActivityOrNull(view)

fun View.getContextComponent(): BaseActivity = component

fun View.doOnGlobalLayout(listener: ViewTreeObserver.OnGlobalLayoutListener): View = addOneShotLayoutListener(listener)

fun View.runOnLayout(listener: ViewTreeObserver.OnGlobalLayoutListener): View = addOneShotLayoutListener(listener)

fun View.showKeyboard() = showSoftInput2()

val Activity.baseActivity: BaseActivity get() = this as BaseActivity

fun Activity.toBaseActivity(): BaseActivity = this as BaseActivity

fun Activity.toActivity(): BaseActivity = this as BaseActivity

fun Activity.createFor(): BaseActivity = this as BaseActivity

fun Fragment.toBaseActivity(): BaseActivity = getBaseActivity()
