package com.kwai.log.biz

import android.app.Activity
import android.os.Bundle

/**
 * Activity 中提供的 LogBundle
 */
fun Activity.getLogBundle() = this.intent?.getBundleExtra("logger") ?: Bundle().also {
    // With no intent, a new Bundle is returned every call and nothing is kept.
    this.intent?.putExtra("logger", it)
}

/**
 * 设置 LogBundle 中的 Activity PageName
 */
fun Activity.setPageName(pageName: String) =
    getLogBundle().putString("logPageName", pageName)
