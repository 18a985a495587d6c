/*
 * Handles a screen-state value from ScreenObservable: on SCREEN_ON it locks the screen if the
 * configured locker reports locking enabled, while SCREEN_OFF and non-Int arguments do nothing.
 */
package com.kwai.app.liblocker.service

import com.kwai.app.liblocker.LockerFacade
import com.kwai.app.liblocker.observable.ScreenObservable

internal class ScreenStateRunnable(private val arg: Any?) : Runnable {
    override fun run() {
        if (arg is Int) {
            when (arg) {
                ScreenObservable.SCREEN_OFF -> {
                }
                ScreenObservable.SCREEN_ON -> {
                    LockerFacade.locker?.let {
                        if (it.isLockEnabled()) {
                            LockerFacade.locker?.lockScreen()
                        }
                    }
                }
            }
        }
    }
}
