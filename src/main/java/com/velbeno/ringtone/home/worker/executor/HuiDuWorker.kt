/*
 * Initialises the UpgradeManager singleton each time HomeActivity is created, after the base
 * worker's onCreate.
 */
package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.BaseHomeWorker
import com.velbeno.ringtone.huidu.UpgradeManager

class HuiDuWorker : BaseHomeWorker() {
  override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
    super.onCreate(activity, savedInstanceState)
    UpgradeManager.getInstance().init()
  }
}
