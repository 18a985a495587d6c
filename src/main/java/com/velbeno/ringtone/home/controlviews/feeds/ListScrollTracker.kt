/*
 * Measures how long a list scroll lasts: markScrollStart records a start time, and reportScroll
 * logs the elapsed milliseconds as a LIST_SCROLL event and then clears the start.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.os.Bundle
import com.kwai.log.biz.kanas.BizLogProxy

object ListScrollTracker {
    private var scrollStartMillis = 0L

    fun reportScroll() {
        val scrollMillis = System.currentTimeMillis() - scrollStartMillis
        val params = Bundle()
        params.putLong("scrollDuration", scrollMillis)
        BizLogProxy.logEventWithParams("LIST_SCROLL", params)
        // Clearing the start lets the next markScrollStart record a fresh time.
        scrollStartMillis = 0L
    }

    fun markScrollStart() {
        // Repeated marks are ignored, so the duration counts from the first mark until the next
        // report.
        if (scrollStartMillis != 0L) {
            return
        }
        scrollStartMillis = System.currentTimeMillis()
    }
}
