/*
 * Declares the logging contract for page tracking: page start, end and naming hooks, plus plain
 * and parameterised event and error reports.
 */
package com.kwai.log.biz.kanas

import android.os.Bundle
import android.support.v4.app.Fragment

/**
 * 统计相关
 */
interface BizLog {

    fun getPageName(): String

    fun onPageStart(fragment: Fragment)

    fun onPageEnd(fragment: Fragment)

    fun logFragmentPage(fragment: Fragment, bundle: Bundle)

    fun logEvent(action: String)

    fun logEventWithParams(action: String, bundle: Bundle)

    fun logError(action: String, e: Throwable)

    fun logErrorWithParams(action: String, bundle: Bundle, e: Throwable)
}
