/*
 * Forwards each logging call to a single replaceable BizLogger set through setImpl. Until an
 * implementation is set, every call does nothing.
 */
package com.kwai.bizlog

import android.os.Bundle
import android.support.v4.app.Fragment

@Suppress("NOTHING_TO_INLINE")
object BizLog : BizLogger {
    /** Callers reach the logger as BizLog.instance. */
    val instance: BizLog get() = this

    override fun getPageName(): String? {
        // The safe call and orEmpty turn both a missing impl and a null name into an empty string,
        // so callers never get null despite the nullable return type.
        return impl?.getPageName().orEmpty()
    }

    override fun logFragmentEvent(fragment: Fragment, bundle: Bundle) {
        impl?.logFragmentEvent(fragment, bundle)
    }

    override fun logEvent(action: String) {
        impl?.logEvent(action)
    }

    override fun logEventWithParams(action: String, bundle: Bundle) {
        impl?.logEventWithParams(action, bundle)
    }

    /**
     * Shared by all callers and replaced whole by setImpl, with no synchronization.
     */
    private var impl: BizLogger? = null

    @JvmStatic
    fun setImpl(bizLogImpl: BizLogger) {
        impl = bizLogImpl
    }

    override fun logFragmentStart(fragment: Fragment) {
        impl?.logFragmentStart(fragment)
    }

    override fun logFragmentStop(fragment: Fragment) {
        impl?.logFragmentStop(fragment)
    }

    /**
     * Inline alias that compiles to a direct logEvent call at each call site.
     */
    public inline fun logAction(action: String) {
        logEvent(action)
    }

    override fun logError(action: String, e: Throwable) {
        impl?.logError(action, e)
    }

    override fun logErrorWithParams(action: String, bundle: Bundle, e: Throwable) {
        impl?.logErrorWithParams(action, bundle, e)
    }

}
