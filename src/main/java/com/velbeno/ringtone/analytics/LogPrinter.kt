/*
 * Sends Log output to logcat, using ERROR for a null level and printing any throwable's stack
 * trace.
 */
package com.velbeno.ringtone.analytics

import com.velbeno.utility.Log

class LogPrinter : Log.Printer {

    override fun print(level: Log.LEVEL?, tag: String?, message: String?, throwable: Throwable?) {
        android.util.Log.println((level ?: Log.LEVEL.ERROR).level, tag, message)
        if (throwable != null) {
            throwable.printStackTrace()
        }
    }
}
