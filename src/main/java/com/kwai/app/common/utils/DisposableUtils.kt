/*
 * Adds a Disposable extension that only reads the isDisposed flag.
 */
package com.kwai.app.common.utils

import io.reactivex.disposables.Disposable

fun Disposable.checkDisposed() {
    this.isDisposed
}
