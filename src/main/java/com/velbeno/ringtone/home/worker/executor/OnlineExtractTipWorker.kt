/*
 * Shows the online-extract bubble tip only while its preference is unset. The first onStart saves
 * true before the tip is shown, then posts TipRunnable on the decor view after 500 ms. If the tip
 * fails, it is not retried.
 */
package com.velbeno.ringtone.home.worker.executor

import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.BaseHomeWorker

/**
 * 在线提取提示
 */
class OnlineExtractTipWorker : BaseHomeWorker() {
  override fun onStart(activity: HomeActivity) {
    super.onStart(activity)
    if (!AppPreferences.getInstance().getBoolean("hasShowHomeOnlineExtractTip")) {
      AppPreferences.getInstance().put("hasShowHomeOnlineExtractTip", true)
      val win = activity.window
      val decor = win.decorView
      val r = TipRunnable(decor, activity)
      decor.postDelayed(r, 500)
    }
  }
}
