/*
 * Turns system screen-on and screen-off broadcasts into Observable notifications that carry
 * SCREEN_ON or SCREEN_OFF as the argument. The broadcast receiver is registered when an observer
 * is added and unregistered when the last one is removed. Its registered flag keeps those two
 * calls paired. Adding and removing are synchronized on this object.
 */
package com.kwai.app.liblocker.observable

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.kwai.app.liblocker.LockApp
import java.util.Observable
import java.util.Observer

object ScreenObservable : Observable() {
    private val screenReceiver = object : BroadcastReceiver() {

        var registered = false

        override fun onReceive(context: Context, intent: Intent) {
            // setChanged must come first, or notifyObservers sends nothing.
            setChanged()
            when (intent.action) {
                Intent.ACTION_SCREEN_ON -> notifyObservers(SCREEN_ON)
                Intent.ACTION_SCREEN_OFF -> notifyObservers(SCREEN_OFF)
            }

        }
    }

    @Synchronized
    override fun addObserver(observer: Observer) {
        super.addObserver(observer)
        if (countObservers() > 0 && !screenReceiver.registered) {
            LockApp.INSTANCE.registerReceiver(screenReceiver, IntentFilter().run {
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_SCREEN_OFF)
                priority = 999
                this
            })
            screenReceiver.registered = true
        }
    }

    @Synchronized
    override fun deleteObserver(observer: Observer) {
        super.deleteObserver(observer)
        // The flag is checked first because unregistering a receiver that is not registered
        // throws.
        if (countObservers() == 0 && screenReceiver.registered) {
            LockApp.INSTANCE.unregisterReceiver(screenReceiver)
            screenReceiver.registered = false
        }
    }

    const val SCREEN_ON = 1
    const val SCREEN_OFF = 2
}
