package com.kwai.app.liblocker.helper

import android.util.Log
import com.kwai.app.liblocker.service.LockScreenService

/**
 * Notes when the lock-screen service starts or stops.
 */
object LockHelper {
    @JvmStatic
    fun onServiceStateChanged() {
        Log.i("LockHelper", "lock service starting: " + (LockScreenService.getInstance() == null))
    }
}
