/*
 * Forwards Log.Printer output to Android logcat and uses ERROR when no level is given.
 */
package com.velbeno.ringtone.common

import com.velbeno.utility.Log

class LogcatPrinter : Log.Printer {

    override fun print(level: Log.LEVEL?, tag: String?, msg: String?, tr: Throwable?) {
        android.util.Log.println(level?.level ?: Log.LEVEL.ERROR.level, tag, msg)
        // The throwable goes to standard error, not into the logcat message.
        tr?.printStackTrace()
    }

}
