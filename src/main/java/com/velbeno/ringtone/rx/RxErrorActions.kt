package com.velbeno.ringtone.rx

import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

/**
 * Consumers for values and errors a caller deliberately lets pass.
 */
object RxErrorActions {
    @JvmStatic
    fun <T> ignoreError(): Consumer<T> = Functions.emptyConsumer()
}
