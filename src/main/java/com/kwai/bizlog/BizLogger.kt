/*
 * Contract for the logging backend that BizLog delegates to. getPageName may return null.
 * FragmentViewCallback pairs start and stop around a fragment's view lifetime.
 */
package com.kwai.bizlog

import android.os.Bundle
import android.support.v4.app.Fragment

interface BizLogger {
    fun getPageName(): String?
    fun logFragmentStart(fragment: Fragment)
    fun logFragmentEvent(fragment: Fragment, bundle: Bundle)
    fun logEvent(action: String)
    fun logEventWithParams(action: String, bundle: Bundle)
    fun logErrorWithParams(action: String, bundle: Bundle, e: Throwable)
    fun logError(action: String, e: Throwable)
    fun logFragmentStop(fragment: Fragment)
}
