/*
 * Implements every HomeActivityCallback method with an empty body, so a worker can extend this
 * open class and override only the lifecycle events it needs; calls for the others do nothing.
 */
package com.velbeno.ringtone.home.worker

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import com.velbeno.ringtone.home.HomeActivity

open class HomeActivityCallbackAdapter : HomeActivityCallback {
    override fun onStart(activity: HomeActivity) {

    }

    override fun onNewIntent(activity: HomeActivity, intent: Intent?) {

    }

    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {

    }

    override fun onPostCreate(homeActivity: HomeActivity, savedInstanceState: Bundle?, persistentState: PersistableBundle?) {

    }

    override fun onResume(activity: HomeActivity) {

    }

    override fun onPause(activity: HomeActivity) {

    }

    override fun onStop(activity: HomeActivity) {

    }
}
