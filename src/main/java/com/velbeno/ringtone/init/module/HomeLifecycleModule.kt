/*
 * Keeps cached config switches in step with the home screen. They are restored from storage when
 * the application is created and refreshed each time HomeActivity starts. The remaining
 * HomeActivity callbacks are empty and exist only to satisfy the callback interface.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import com.kwai.app.lifecycle.InitModule
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallback
import com.velbeno.ringtone.pref.ConfigCache

class HomeLifecycleModule : InitModule(), HomeActivityCallback {
    override fun onCreate(application: Application?) {
        super.onCreate(application)
        // This runs in every process, because, unlike the sibling modules, it has no main-process
        // check.
        ConfigCache.restoreSwitches()
    }

    override fun onNewIntent(activity: HomeActivity, intent: Intent?) {
    }

    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
    }

    override fun onPostCreate(
        activity: HomeActivity,
        savedInstanceState: Bundle?,
        persistentState: PersistableBundle?
    ) {
    }

    override fun onResume(activity: HomeActivity) {
    }

    override fun onPause(activity: HomeActivity) {
    }

    override fun onStop(activity: HomeActivity) {
    }

    override fun onStart(activity: HomeActivity) {
        ConfigCache.refreshSwitches()
    }
}
