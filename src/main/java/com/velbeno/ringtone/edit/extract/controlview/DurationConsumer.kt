/*
 * Takes a Long from the downloader's duration stream, stores it in the model's startTimeMillis and
 * shows it formatted as the duration text.
 */
package com.velbeno.ringtone.edit.extract.controlview

import com.velbeno.utility.CountFormatUtil
import io.reactivex.functions.Consumer

internal class DurationConsumer(private val observer: StateObserver) : Consumer<Any?> {
    override fun accept(t: Any?) {
        observer.control.model!!.startTimeMillis = (t as Long)
        observer.control.durationTextView.text = CountFormatUtil.formatDuration(t)
    }
}
