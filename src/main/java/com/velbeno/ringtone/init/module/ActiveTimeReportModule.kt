/*
 * Runs only in the main process: it reads a last-modified time from CacheUtils and, when that time
 * is positive, logs a RIVAL_INSTALL event with the time through BizLog. Errors from the stream go
 * to the empty consumer and are dropped.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import android.os.Bundle
import com.kwai.app.common.utils.DisposableUtils
import com.kwai.app.lifecycle.InitModule
import com.kwai.bizlog.BizLog
import com.velbeno.ringtone.cache.CacheUtils
import com.velbeno.utility.utils.DeviceUtils
import io.reactivex.internal.functions.Functions

class ActiveTimeReportModule : InitModule(){

    override fun onCreate(app: Application) {
        if (DeviceUtils.isMainProcess(app)) {

            val disposable = CacheUtils.getLastModified().subscribe({
                // A value of zero or below means no time is known, so nothing is logged.
                if (it > 0) {
                    val params = Bundle()
                    params.putString("duoduo", "1")
                    params.putString("lastActiveTime", it.toString())
                    BizLog.logEventWithParams("RIVAL_INSTALL", params)
                }
            }, Functions.emptyConsumer())
            DisposableUtils.checkDisposed(disposable)
        }
    }
}
