/*
 * Lifecycle hooks that HomeWorkerManager forwards from HomeActivity; each receives the activity
 * plus the intent or bundles it got, so a worker can act at that lifecycle step.
 */
package com.velbeno.ringtone.home.worker

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import com.velbeno.ringtone.home.HomeActivity

interface HomeActivityCallback {
    fun onStart(activity: HomeActivity)
    fun onNewIntent(activity: HomeActivity, intent: Intent?)
    fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?)
    fun onPostCreate(homeActivity: HomeActivity, savedInstanceState: Bundle?, persistentState: PersistableBundle?)
    fun onResume(activity: HomeActivity)
    fun onPause(activity: HomeActivity)
    fun onStop(activity: HomeActivity)
}
