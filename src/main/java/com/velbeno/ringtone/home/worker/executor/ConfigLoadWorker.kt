package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.BaseHomeWorker
import com.velbeno.ringtone.launch.AppExitTimer

/**
 * On App restart, to cover situation that timer is started before app restart.
 */
class ConfigLoadWorker : BaseHomeWorker() {
    override fun onCreate(activity: HomeActivity, bundle: Bundle?) {
        super.onCreate(activity, bundle)
        if (AppExitTimer.timerDisposable == null || AppExitTimer.timerDisposable!!.isDisposed) {
            AppExitTimer.startTime = AppPreferences.getInstance().getValue(AppExitTimer.startTimeKey, Long::class.java, System.currentTimeMillis())
            AppExitTimer.endTime = AppPreferences.getInstance().getValue(AppExitTimer.endTimeKey, Long::class.java, System.currentTimeMillis())
            AppExitTimer.settingType = AppPreferences.getInstance().getValue(AppExitTimer.settingTypeKey, Int::class.java, AppExitTimer.DEFAULT_SETTING_TYPE)
            if (AppExitTimer.endTime > System.currentTimeMillis()) {
                AppExitTimer.startTimer(AppExitTimer.startTime, AppExitTimer.endTime, 0)
            }
        }
    }
}
