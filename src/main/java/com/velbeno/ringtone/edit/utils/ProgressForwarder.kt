/*
 * Passes each progress value of the current mirror attempt to the outer emitter, dropping values
 * once that emitter is disposed.
 */
package com.velbeno.ringtone.edit.utils

import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

internal class ProgressForwarder internal constructor(private val emitter: ObservableEmitter<Double>) :
        Consumer<Double> {
    @Throws(Exception::class)
    override fun accept(progress: Double) {
        forwardProgress(progress)
    }

    private fun forwardProgress(progress: Double) {
        if (!emitter.isDisposed) {
            emitter.onNext(progress)
        }
    }
}
