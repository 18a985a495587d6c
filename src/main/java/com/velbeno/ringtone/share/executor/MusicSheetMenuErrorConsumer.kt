/*
 * Logs a failed music sheet menu to Logcat with its stack trace, covering errors from either
 * zipped source, the zipper or the show step.
 */
package com.velbeno.ringtone.share.executor

import android.util.Log
import io.reactivex.functions.Consumer

public object MusicSheetMenuErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e("MusicSheetMenu", "Failed to build music sheet share menu", t)
    }
}
