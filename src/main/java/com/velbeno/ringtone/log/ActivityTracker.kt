/*
 * Tracks the class name of the last resumed activity and whether that activity has since stopped,
 * using lifecycle callbacks registered on the Application.
 */
package com.velbeno.ringtone.log

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.kwai.app.liblocker.ui.LockerActivity

object ActivityTracker {

    private var currentActivityName:String? = null
    private var activityStopped = false


    fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(ActivityTrackerCallbacks())
    }

    /**
     * True when the last resumed activity has stopped or is LockerActivity.
     */
    fun isLockerShowing() : Boolean = activityStopped || LockerActivity::class.java.name == currentActivityName

    internal class ActivityTrackerCallbacks:Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity?) {
        }

        override fun onActivityResumed(activity: Activity?) {
            ActivityTracker.activityStopped = false
            ActivityTracker.currentActivityName = activity?.javaClass?.name
        }

        override fun onActivityStarted(activity: Activity?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        }

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        }

        override fun onActivityStopped(activity: Activity?) {
            val name = activity?.javaClass?.name
            // Only a stop of the last resumed activity counts. For example, when A opens B, B
            // resumes before A stops, so A's stop is ignored.
            if (name != null && name == ActivityTracker.currentActivityName) {
                ActivityTracker.activityStopped = true
            }
        }
    }
}
