/*
 * Declares the seven lifecycle callbacks a home-screen worker receives: each gets the
 * HomeActivity, and two also get a new Intent or a saved-state Bundle, both of which may be null.
 */
package com.velbeno.ringtone.home.worker

import android.content.Intent
import android.os.Bundle
import com.velbeno.ringtone.home.HomeActivity

interface HomeWorker {
    fun onCreate(activity: HomeActivity)

    fun onNewIntent(activity: HomeActivity, intent: Intent?)

    fun onCreateWithState(activity: HomeActivity, bundle: Bundle?)

    fun onResume(activity: HomeActivity)

    fun onPause(activity: HomeActivity)

    fun onStop(activity: HomeActivity)

    fun onDestroy(homeActivity: HomeActivity)
}
