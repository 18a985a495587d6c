package com.velbeno.ringtone

import com.tencent.bugly.beta.tinker.TinkerPatchReflectApplication

class TinkerApplication : TinkerPatchReflectApplication() {
    // Callbacks registered before the app context exists; handed over in onCreate.
    private val activityLifecycleCallbacks = arrayListOf<ActivityLifecycleCallbacks>()

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate; queued callbacks are registered once, then cleared.
        activityLifecycleCallbacks.forEach { Application.getAppContext()!!.registerActivityLifecycleCallbacks(it) }
        activityLifecycleCallbacks.clear()
    }

    /**
     * Forwards to the app context when it exists; otherwise queues non-null callbacks until
     * onCreate.
     */
    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks?) {
        Application.getAppContext()?.registerActivityLifecycleCallbacks(callback) ?: callback?.let {
            activityLifecycleCallbacks.add(callback)
        }
    }

    /**
     * Removes a still-queued callback so that onCreate does not register it.
     */
    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks?) {
        callback?.let { activityLifecycleCallbacks.remove(it) }
        Application.getAppContext()?.unregisterActivityLifecycleCallbacks(callback)
    }
}
