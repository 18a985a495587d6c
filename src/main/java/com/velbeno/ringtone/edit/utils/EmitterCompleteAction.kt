/*
 * Completes the outer mirror-download emitter when the current URL's download completes, unless it
 * has already been disposed.
 */
package com.velbeno.ringtone.edit.utils

import io.reactivex.ObservableEmitter
import io.reactivex.functions.Action

internal class EmitterCompleteAction internal constructor(private val emitter: ObservableEmitter<Double>) : Action {
    @Throws(Exception::class)
    override fun run() {
        if (!emitter.isDisposed) {
            emitter.onComplete()
        }
    }
}
