/*
 * Gives each home-activity lifecycle hook an empty body, so a worker subclass overrides only the
 * hooks it needs.
 */
package com.velbeno.ringtone.home.worker

import android.content.Intent
import android.os.Bundle
import com.velbeno.ringtone.home.HomeActivity

open class BaseHomeWorker : HomeActivityCallbackAdapter(), HomeWorker {
    override fun onCreate(activity: HomeActivity) {
    }

    override fun onNewIntent(activity: HomeActivity, intent: Intent?) {
    }

    override fun onCreateWithState(activity: HomeActivity, bundle: Bundle?) {
    }

    override fun onResume(activity: HomeActivity) {
    }

    /**
     * Marked final, so no subclass can override it, and pause does nothing for any worker built on
     * this base.
     */
    final override fun onPause(activity: HomeActivity) {
    }

    override fun onStop(activity: HomeActivity) {
    }

    final override fun onDestroy(homeActivity: HomeActivity) {
    }
}
