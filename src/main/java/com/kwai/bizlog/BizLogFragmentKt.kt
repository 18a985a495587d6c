/*
 * Fragment extensions that store a page name in the arguments and report start or stop to BizLog.
 * Each returns the same fragment so calls can be chained.
 */
package com.kwai.bizlog

import android.os.Bundle
import android.support.v4.app.Fragment

inline fun Fragment.setPageName(name: String): Fragment {
    // Arguments are created only when absent, so any keys already stored are kept.
    if (this.arguments == null) {
        this.arguments = Bundle()
    }
    this.arguments?.putString("logPageName", name)
    return this
}

fun Fragment.trackFragmentStart(): Fragment {
    BizLog.logFragmentStart(this)
    return this
}

fun Fragment.trackFragmentStop(): Fragment {
    BizLog.logFragmentStop(this)
    return this
}
