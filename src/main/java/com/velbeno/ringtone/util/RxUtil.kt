package com.velbeno.ringtone.util

import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

/**
 * Consumers for results and errors a caller does not act on.
 */
object RxUtil {
    @JvmStatic
    fun <T> consumer(): Consumer<T> = Functions.emptyConsumer()

    @JvmStatic
    fun buildEmptyErrorConsumer(): Consumer<Throwable> = Functions.emptyConsumer()
}
