/*
 * Uploads each exposure JSON string through uploadQuickLog, stamped with the current time and
 * resubscribed up to ten times on error.
 */
package com.velbeno.ringtone.ringtone

import com.velbeno.ringtone.api.ApiServices
import io.reactivex.Observable

object ExposureRequestMapper : io.reactivex.functions.Function<Any, Observable<*>> {
    override fun apply(o: Any): Observable<*> {
        val s = o as String
        return ApiServices.instance.apiService.uploadQuickLog("feed", "ringtone", System.currentTimeMillis(), s).retry(10)
    }
}
