package com.kwai.log.biz.kanas

import android.os.Bundle
import android.support.v4.app.Fragment

/**
 * BizLogProxy's delegate until another is set: hands every call to the business-log facade
 * com.kwai.bizlog.BizLog, whose implementation the app installs at start.
 */
internal object BizLogForwarder : BizLog {
    private val target get() = com.kwai.bizlog.BizLog

    override fun getPageName(): String = target.getPageName().orEmpty()

    override fun onPageStart(fragment: Fragment) = target.logFragmentStart(fragment)

    override fun onPageEnd(fragment: Fragment) = target.logFragmentStop(fragment)

    override fun logFragmentPage(fragment: Fragment, bundle: Bundle) = target.logFragmentEvent(fragment, bundle)

    override fun logEvent(action: String) = target.logEvent(action)

    override fun logEventWithParams(action: String, bundle: Bundle) = target.logEventWithParams(action, bundle)

    override fun logError(action: String, e: Throwable) = target.logError(action, e)

    override fun logErrorWithParams(action: String, bundle: Bundle, e: Throwable) =
            target.logErrorWithParams(action, bundle, e)
}
