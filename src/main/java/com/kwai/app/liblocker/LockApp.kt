package com.kwai.app.liblocker

import android.app.Application
import com.kwai.app.lifecycle.ApplicationBase

/**
 * The application the lock-screen library registers receivers and starts its service with.
 */
object LockApp {
    @JvmStatic
    val INSTANCE: Application
        get() = ApplicationBase.getInstance()
}
