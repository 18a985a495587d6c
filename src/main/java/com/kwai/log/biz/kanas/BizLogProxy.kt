/*
 * Process-wide logging entry point that forwards every BizLog call to one swappable delegate,
 * starting with BizLogForwarder; setDelegate redirects all later calls.
 */
package com.kwai.log.biz.kanas

import android.os.Bundle
import android.support.v4.app.Fragment

object BizLogProxy : BizLog {

    /**
     * If this is null, each forwarded call is dropped and getPageName returns an empty string
     * instead of null.
     */
    private var delegate: BizLog? = BizLogForwarder

    /**
     * Calls made before this keep the old target; only calls after it reach bizLogImpl.
     */
    fun setDelegate(bizLogImpl: BizLog) {
        delegate = bizLogImpl
    }

    override fun getPageName(): String {
        return delegate?.getPageName() ?: ""
    }

    override fun onPageStart(fragment: Fragment) {
        delegate?.onPageStart(fragment)
    }

    override fun onPageEnd(fragment: Fragment) {
        delegate?.onPageEnd(fragment)
    }

    override fun logFragmentPage(fragment: Fragment, bundle: Bundle) {
        delegate?.logFragmentPage(fragment, bundle)
    }

    override fun logEvent(action: String) {
        delegate?.logEvent(action)
    }

    override fun logEventWithParams(action: String, bundle: Bundle) {
        delegate?.logEventWithParams(action, bundle)
    }

    override fun logError(action: String, e: Throwable) {
        delegate?.logError(action, e)
    }

    override fun logErrorWithParams(action: String, bundle: Bundle, e: Throwable) {
        delegate?.logErrorWithParams(action, bundle, e)
    }
}
