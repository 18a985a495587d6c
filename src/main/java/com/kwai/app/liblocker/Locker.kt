/*
 * Declares the two operations a screen locker implementation must provide.
 */
package com.kwai.app.liblocker

interface Locker {
    fun lockScreen()
    fun isLockEnabled(): Boolean
}
