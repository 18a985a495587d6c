/*
 * Finds the BaseActivity behind a fragment's host activity; throws when the fragment is detached.
 */
package com.kwai.app.common.utils

import android.support.v4.app.Fragment
import com.velbeno.app.common.BaseActivity

fun Fragment.getBaseActivity(): BaseActivity {
    return getBaseActivity(activity!!)
}
