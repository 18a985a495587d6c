/*
 * Registers with PushManager when the home activity is created and passes each launching or newly
 * delivered intent to handleIntent.
 */
package com.velbeno.ringtone.home.worker.executor

import android.content.Intent
import android.os.Bundle
import com.velbeno.gifshow.push.PushManager
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter

class PushWorker : HomeActivityCallbackAdapter() {
    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        //注册推送工具
        PushManager.getInstance().register()
        PushManager.getInstance().handleIntent(activity.intent, null)

    }

    override fun onNewIntent(activity: HomeActivity, intent: Intent?) {
        super.onNewIntent(activity, intent)
        // The new intent is passed directly because activity.intent still holds the original one
        // unless the activity replaces it.
        PushManager.getInstance().handleIntent(intent, null)
    }
}
