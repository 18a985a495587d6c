package com.kwai.app.liblocker.observable

import java.util.Observable

/**
 * Told when the lock screen is unlocked; lock-screen activities observe it to close.
 */
object LockObservable : Observable()

/** The same observable under the names the app's screens use. */
typealias LockerObservable = LockObservable

typealias LockScreenObservable = LockObservable
