/*
 * Asks the Bugly Beta SDK to check for an app upgrade, passing false for both flags, each time
 * HomeActivity is created.
 */
package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import com.tencent.bugly.beta.Beta
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.BaseHomeWorker

/**
 * 应用更新
 */
class BetaUpgradeWorker : BaseHomeWorker() {
  override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
    super.onCreate(activity, savedInstanceState)
    Beta.checkUpgrade(false, false)
  }
}
