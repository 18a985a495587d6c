/*
 * Acts on a screen notification's value: Int 1 locks the screen only if a locker exists and is
 * enabled; anything else does nothing.
 */
package com.kwai.app.liblocker.service

import com.kwai.app.liblocker.LockerFacade

internal class StateChangeTask(private val value: Any?) : Runnable {
    override fun run() {
        when (value) {
            is Int -> when (value) {
                1 -> if (LockerFacade.locker?.isLockEnabled() ?: return) {
                    LockerFacade.locker?.lockScreen()
                }
                2 -> {
                }
            }
        }
    }

}
