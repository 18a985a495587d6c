/*
 * Measures one list scroll. markScrollStart keeps the first start time until reportScroll logs the
 * elapsed milliseconds as LIST_SCROLL and resets the start to zero, so the next mark takes effect.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.os.Bundle
import com.kwai.log.biz.kanas.BizLogProxy

object ScrollReporter {
    private var scrollStartTime : Long= 0

    @JvmStatic
    fun markScrollStart() {
        if (scrollStartTime!=0L) {
            return
        }
        scrollStartTime = System.currentTimeMillis()
    }

    @JvmStatic
    fun reportScroll() {
        val now = System.currentTimeMillis()
        val delta = now-scrollStartTime
        val bundle = Bundle().apply {
            putLong("scrollDuration", delta)
        }
        BizLogProxy.logEventWithParams("LIST_SCROLL", bundle)
        scrollStartTime = 0
    }
}
