/*
 * Holds the app's Locker and starts LockScreenService on demand; startLockService throws unless
 * locker has been set beforehand.
 */
package com.kwai.app.liblocker

import android.content.Context
import android.content.Intent
import com.kwai.app.liblocker.service.LockScreenService

object LockerFacade {
    var locker: Locker? = null

    fun startLockService() {
        if (locker != null) {
            val context: Context = LockApp.INSTANCE
            // Starts the service only when no instance exists yet, and ignores any failure from
            // startService.
            if (LockScreenService.getInstance() == null) {
                try {
                    context.startService(Intent(context, LockScreenService::class.java))
                } catch (e: Throwable) {
                }
            }
        } else {
            throw Exception("must call initLocker first!!")
        }
    }
}
