package com.kwai.log.biz

import android.support.v4.app.Fragment

/** Object form of the fragment page-name helpers of FragmentLogKt (setPageName, setAutoLogEnable). */
object PageLogger {
    @JvmStatic
    fun setPageName(fragment: Fragment, name: String) {
        fragment.setPageName(name)
    }

    @JvmStatic
    fun bindPage(fragment: Fragment, name: String) = setPageName(fragment, name)

    @JvmStatic
    fun logPage(fragment: Fragment, name: String) = setPageName(fragment, name)

    @JvmStatic
    fun setPage(fragment: Fragment, name: String) = setPageName(fragment, name)

    @JvmStatic
    fun attach(fragment: Fragment, name: String) = setPageName(fragment, name)

    @JvmStatic
    fun log(fragment: Fragment, name: String) = setPageName(fragment, name)

    @JvmStatic
    fun setAutoReport(fragment: Fragment, enable: Boolean) = fragment.setAutoLogEnable(enable)

    @JvmStatic
    fun bind(fragment: Fragment, enable: Boolean) = fragment.setAutoLogEnable(enable)
}
