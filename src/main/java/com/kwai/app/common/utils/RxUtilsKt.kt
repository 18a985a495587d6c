/*
 * Extension operators for Observable chains: a timed delay, fire-and-forget subscription, boolean
 * gating, sequencing, a loading transformer and thread switching.
 */
package com.kwai.app.common.utils

import android.content.Context
import com.velbeno.app.RxLoadingTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Zips with a one-shot timer, so only the first upstream item is emitted, no earlier than
 * timeMillis after subscription.
 */
fun <T> Observable<T>.delay(timeMillis: Long): Observable<T> {
  return this.zipWith(Observable.timer(timeMillis, TimeUnit.MILLISECONDS),
    BiFunction { data, _ -> data })
}

fun <T> Observable<T>.subscribeQuietly(): Disposable {
  return this.subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
}

inline fun <T> Observable<Boolean>.thenOrError(trueThen: Observable<T>,
  falseError: Throwable): Observable<T> {
  // A false item becomes an onError carrying falseError; each true item subscribes to trueThen in
  // turn.
  return this.concatMap {
    if (it) {
      trueThen
    } else {
      throw falseError
    }
  }
}

inline fun <T, R> Observable<T>.then(thenObservable: Observable<R>): Observable<R> {
  // Every upstream item resubscribes thenObservable, one after another; an empty upstream emits
  // nothing.
  return this.concatMap { thenObservable }
}


fun <T> Observable<T>.withLoading(context: Context?,
  title: Int = 0,
  cancelable: Boolean = false,
  progressValue: Int = 100): Observable<T> {
  // A null context skips the loading transformer and returns the stream unchanged; a title of 0
  // leaves the title unset.
  return context?.let {
    val loadingTransformer = RxLoadingTransformer.Builder(getBaseActivity(it))
      .apply {
        if (title != 0) {
          setTitle(title)
        }
        setCancelable(cancelable)
        setProgressValue(progressValue)
      }
    this.compose(RxLoadingTransformer(loadingTransformer))
  } ?: compose(ObservableTransformer<T, T> {
    it
  })
}

fun <T> Observable<T>.ioToMain(): Observable<T> = subscribeOn(Schedulers.io())
  .observeOn(AndroidSchedulers.mainThread())
