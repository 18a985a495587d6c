package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.BaseHomeWorker
import com.velbeno.ringtone.setting.AppExitTimer

/**
 * On App restart, to cover situation that timer is started before app restart.
 */
class ConfigLoadWorker : BaseHomeWorker() {
    override fun onCreate(activity: HomeActivity, bundle: Bundle?) {
        super.onCreate(activity, bundle)
        AppExitTimer.restoreFromConfig()
    }
}
