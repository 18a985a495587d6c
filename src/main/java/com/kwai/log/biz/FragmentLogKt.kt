/*
 * Stores page-logging settings in the fragment's arguments bundle under the keys logPageName and
 * autoLogPageEnable. logPageEnter and logPageExit forward to BizLogProxy only while auto logging
 * is enabled.
 */
@file:JvmName("FragmentLogKt")

package com.kwai.log.biz

import android.os.Bundle
import android.support.v4.app.Fragment
import com.kwai.log.biz.kanas.BizLogProxy

/**
 * 设置 Fragment 使用 pageName
 */
fun Fragment.setPageName(pageName: String) = apply {
    // Arguments are created on demand. Like every setArguments call, this has to happen before the
    // fragment's state is saved.
    if (arguments == null) {
        arguments = Bundle()
    }
    arguments!!.putString("logPageName", pageName)
}

/**
 * When no name is set, the page name falls back to the fragment's class simple name.
 */
fun Fragment.getPageName(): String = arguments?.getString("logPageName")
    ?: javaClass.simpleName

/**
 * 设置是否允许自动记录 Page
 */
fun Fragment.setAutoLogEnable(enable: Boolean) {
    if (arguments == null) {
        arguments = Bundle()
    }
    arguments!!.putBoolean("autoLogPageEnable", enable)
}

/**
 * With no arguments, auto logging is off. With arguments but no key, it defaults to true, so
 * calling setPageName alone turns it on.
 */
fun Fragment.isAutoLogEnable(): Boolean = arguments?.getBoolean("autoLogPageEnable", true) ?: false

fun Fragment.logPageEnter() {
    if (isAutoLogEnable()) {
        BizLogProxy.onPageStart(this)
    }
}

fun Fragment.logPageExit() {
    if (isAutoLogEnable()) {
        BizLogProxy.onPageEnd(this)
    }
}
