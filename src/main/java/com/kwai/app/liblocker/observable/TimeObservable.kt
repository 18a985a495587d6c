/*
 * Relays system time ticks, clock changes and time zone changes to observers with a null argument.
 * Its receiver stays registered only while at least one observer is attached. Each newly added
 * observer is updated once right away, so it gets a first update without waiting for the next
 * broadcast.
 */
package com.kwai.app.liblocker.observable

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.kwai.app.liblocker.LockApp
import java.util.Observable
import java.util.Observer

object TimeObservable : Observable() {
    private val timeReceiver = object : BroadcastReceiver() {

        var registered = false

        override fun onReceive(context: Context, intent: Intent) {
            setChanged()
            notifyObservers()

        }
    }

    @Synchronized
    override fun addObserver(observer: Observer) {
        super.addObserver(observer)
        if (countObservers() > 0 && !timeReceiver.registered) {
            LockApp.INSTANCE.registerReceiver(timeReceiver, IntentFilter().run {
                addAction(Intent.ACTION_TIME_TICK)
                addAction(Intent.ACTION_TIME_CHANGED)
                addAction(Intent.ACTION_TIMEZONE_CHANGED)
                priority = 999
                this
            })
            timeReceiver.registered = true
        }
        // This also runs when the observer was already attached, because addObserver skips
        // duplicates but this call does not.
        observer.update(this, null)
    }

    @Synchronized
    override fun deleteObserver(observer: Observer) {
        super.deleteObserver(observer)
        if (countObservers() == 0 && timeReceiver.registered) {
            LockApp.INSTANCE.unregisterReceiver(timeReceiver)
            timeReceiver.registered = false
        }
    }
}
