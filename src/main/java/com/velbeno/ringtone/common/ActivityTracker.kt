/*
 * Keeps process-wide state on which activity was resumed last and whether the locker screen is in
 * front. register installs lifecycle callbacks that write this state, and the setters can also
 * change it directly. Resuming any activity clears the locker flag and records its class name.
 * Stopping that same activity sets the flag, which stays set until the next resume.
 */
package com.velbeno.ringtone.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.kwai.app.liblocker.ui.LockerActivity

object ActivityTracker {

    /**
     * Fully qualified class name of the last resumed activity; it is null before the first resume.
     */
    private var currentActivityName: String? = null
    private var lockerActive: Boolean = false

    @JvmStatic
    fun setCurrentActivityName(name: String?) {
        currentActivityName = name
    }

    @JvmStatic
    fun setLockerActive(active: Boolean) {
        lockerActive = active
    }

    @JvmStatic
    fun getCurrentActivityName(): String? {
        return currentActivityName
    }

    // True when the last resumed activity was stopped or the locker screen is in front
    @JvmStatic
    fun isLockerShowing(): Boolean {
        return lockerActive || currentActivityName == LockerActivity::class.java.name
    }

    @JvmStatic
    fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            override fun onActivityPaused(activity: Activity?) {

            }

            override fun onActivityResumed(activity: Activity?) {
                setLockerActive(false)
                setCurrentActivityName(activity?.javaClass?.name)
            }

            override fun onActivityStarted(activity: Activity?) {

            }

            override fun onActivityDestroyed(activity: Activity?) {

            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

            }

            override fun onActivityStopped(activity: Activity?) {
                // Compares class names, so only stopping the last resumed activity marks the
                // locker as shown; stops of other activities are ignored.
                if (activity?.javaClass?.name?.equals(currentActivityName) == true) {
                    setLockerActive(true)
                }
            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

            }
        })
    }

}
