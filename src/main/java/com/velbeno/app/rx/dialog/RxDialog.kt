package com.velbeno.app.rx.dialog

import android.content.Context
import com.kwai.app.common.utils.withLoading as loadingDialog
import io.reactivex.Observable

// A loading dialog shown while the Observable runs; every name here is
// com.kwai.app.common.utils.withLoading (title string resource, cancelable).

fun <T> Observable<T>.withLoadingDialog(context: Context?, cancelable: Boolean = false): Observable<T> =
    loadingDialog(context, cancelable = cancelable)

fun <T> Observable<T>.withProgressDialog(context: Context?, title: Int = 0): Observable<T> =
    loadingDialog(context, title)

fun <T> Observable<T>.showProgressDialog(context: Context?, cancelable: Boolean = false): Observable<T> =
    loadingDialog(context, cancelable = cancelable)

fun <T> Observable<T>.showProgress(context: Context?, cancelable: Boolean = false): Observable<T> =
    loadingDialog(context, cancelable = cancelable)

fun <T> Observable<T>.showLoadingDialog(context: Context?, title: Int = 0): Observable<T> = loadingDialog(context, title)

fun <T> Observable<T>.composeWithLoading(context: Context?): Observable<T> = loadingDialog(context)

fun <T> Observable<T>.request(context: Context?): Observable<T> = loadingDialog(context)

fun <T> Observable<T>.withLoading(context: Context?): Observable<T> = loadingDialog(context)

fun <T> showLoading(observable: Observable<T>, context: Context?, cancelable: Boolean = false): Observable<T> =
    observable.loadingDialog(context, cancelable = cancelable)

object RxDialog {
    @JvmStatic
    @JvmOverloads
    fun <T> withLoadingDialog(observable: Observable<T>, context: Context?, cancelable: Boolean = false): Observable<T> =
        observable.loadingDialog(context, cancelable = cancelable)

    @JvmStatic
    fun <T> withProgressDialog(observable: Observable<T>, context: Context?): Observable<T> = observable.loadingDialog(context)

    @JvmStatic
    @JvmOverloads
    fun <T> withLoading(observable: Observable<T>, context: Context?, cancelable: Boolean = false): Observable<T> =
        observable.loadingDialog(context, cancelable = cancelable)
}

object RxDialogs {
    @JvmStatic
    fun <T> show(observable: Observable<T>, context: Context?): Observable<T> = observable.loadingDialog(context)
}
