/*
 * When a mirror attempt fails, starts the next URL on the same outer emitter, or passes the error
 * on once no URLs remain.
 */
package com.velbeno.ringtone.edit.utils

import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer
import java.io.File

internal class NextUrlErrorConsumer internal constructor(private val emitter: ObservableEmitter<Double>, private val index: Int, private val urls: List<String>, private val file: File, private val map: MutableMap<String, String>?) : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        tryNextOrFail(throwable)
    }

    private fun tryNextOrFail(throwable: Throwable) {
        if (!emitter.isDisposed) {
            val nextIndex = index + 1
            // With three URLs, a failure at index 2 gives nextIndex 3 and ends with that last
            // error; errors from earlier URLs are dropped.
            if (nextIndex >= urls.size) {
                emitter.onError(throwable)
            } else {
                // This recursion goes through downloadAt, which subscribes anew and swaps the
                // emitter's disposable to the new attempt.
                CachedDownloader.downloadAt(urls, nextIndex, file, map, emitter)
            }
        }
    }
}
