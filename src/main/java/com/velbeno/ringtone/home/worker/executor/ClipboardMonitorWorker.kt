/*
 * Each time HomeActivity is created, subscribes to the clipboard helper's primary-clip observable
 * through subscribeQuietly, so repeated creations make a new subscription each time.
 */
package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import com.kwai.app.common.utils.subscribeQuietly
import com.velbeno.ringtone.ClipboardHelper as ClipboardMonitor
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.BaseHomeWorker

/**
 * 剪切板监听
 */
class ClipboardMonitorWorker : BaseHomeWorker() {
  override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
    super.onCreate(activity, savedInstanceState)
    ClipboardMonitor.getInstance().observePrimaryClip()
            .subscribeQuietly()
  }
}
