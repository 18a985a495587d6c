/*
 * Keeps process-wide state about which activity last resumed and whether the locker should count
 * as visible, fed by lifecycle callbacks registered on the application. Resuming any activity
 * clears the visible flag and records that activity's class name; stopping that same activity sets
 * the flag again. isLockerShowing combines both values, so nothing here changes until
 * registerLifecycleCallbacks has run.
 */
package com.velbeno.ringtone.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.velbeno.ringtone.locker.LockerActivity

object ActivityTracker {

    private var currentActivityName: String? = null
    /**
     * Becomes true only when the last resumed activity stops, meaning no activity of the app has
     * resumed since.
     */
    private var lockerVisible: Boolean = false

    @JvmStatic
    fun setCurrentActivityName(name: String?) {
        currentActivityName = name
    }

    @JvmStatic
    fun setLockerVisible(visible: Boolean) {
        lockerVisible = visible
    }

    @JvmStatic
    fun getCurrentActivityName() = currentActivityName

    @JvmStatic
    fun registerLifecycleCallbacks(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity?) {
            }

            override fun onActivityResumed(activity: Activity?) {
                // Cleared on every resume, so a true left by an earlier stop does not outlive a
                // return to the foreground.
                setLockerVisible(false)
                setCurrentActivityName(activity?.javaClass?.name)
            }

            override fun onActivityStarted(activity: Activity?) {
            }

            override fun onActivityDestroyed(activity: Activity?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            }

            override fun onActivityStopped(activity: Activity?) {
                val activityName = activity?.javaClass?.name
                // The last resumed activity has stopped.
                if (activityName != null && activityName == getCurrentActivityName()) {
                    setLockerVisible(true)
                }
            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {}
        })
    }

    /**
     * True once the tracked activity has stopped, or while LockerActivity is the last resumed
     * activity.
     */
    @JvmStatic
    fun isLockerShowing() = lockerVisible || currentActivityName == LockerActivity::class.java.name
}
