/*
 * Tries to move the activity's task to the front, printing any failure, then always runs the
 * callback, so a failed move never stops the caller's follow-up.
 */
package com.kwai.app.liblocker.ui

import android.app.ActivityManager
import android.content.Context

internal class TaskSwitchTask(private val activity: LockerActivity,
                              private val callback: () -> Unit = EmptyTaskAction) : Runnable {
    override fun run() {
        try {
            (activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                    .moveTaskToFront(activity.taskId, 0)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        callback.invoke()
    }
}
