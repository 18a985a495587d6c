package com.kwai.log.biz.kanas

import android.os.Bundle

/**
 * Event logging as the app's screens call it; every call goes to BizLogProxy.
 */
object KanasLogger {
    @JvmStatic
    fun logEvent(action: String) = BizLogProxy.logEvent(action)

    @JvmStatic
    fun logEventWithParams(action: String, params: Bundle) = BizLogProxy.logEventWithParams(action, params)

    @JvmStatic
    fun logClickEvent(action: String) = BizLogProxy.logEvent(action)

    @JvmStatic
    fun log(action: String, params: Bundle) = BizLogProxy.logEventWithParams(action, params)

    @JvmStatic
    fun log(action: String, e: Throwable) = BizLogProxy.logError(action, e)

    @JvmStatic
    fun logException(action: String, e: Throwable) = BizLogProxy.logError(action, e)

    /** The same logger under its nested name. */
    object KanasEventLogger {
        @JvmStatic
        fun logEvent(action: String) = KanasLogger.logEvent(action)

        @JvmStatic
        fun log(action: String, params: Bundle) = KanasLogger.log(action, params)
    }
}

typealias KanasEventLogger = KanasLogger.KanasEventLogger
