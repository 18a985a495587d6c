package com.kwai.log.biz

import android.support.v4.app.Fragment

// Other names of the fragment page name of FragmentLogKt (setPageName / getPageName).

fun Fragment.setLogPageName(name: String) = setPageName(name)

@JvmName("setLogPageNameOf")
fun setLogPageName(fragment: Fragment, name: String) = fragment.setPageName(name)

var Fragment.pageName: String
    get() = getPageName()
    set(value) {
        setPageName(value)
    }
