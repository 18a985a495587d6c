/*
 * Subscribes only if the receiver is non-null; a null Observable returns a null Disposable.
 */
package com.kwai.app.common.utils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

// Errors are ignored.
fun <T> Observable<T>?.subscribeSafely(consumer: Consumer<T>): Disposable? {
  return this?.subscribe(consumer, Consumer<Throwable> { })
}
