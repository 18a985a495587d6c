/*
 * Writes each log message to logcat at its level, using ERROR when no level is given, and prints
 * the stack trace of any throwable.
 */
package com.velbeno.ringtone.log

import android.util.Log as AndroidLog
import com.velbeno.utility.Log
import com.velbeno.utility.Log as YXLog

class LogPrinter : Log.Printer {
    override fun print(level: YXLog.LEVEL?, tag: String?, msg: String?, exp: Throwable?) {
        AndroidLog.println((level ?: YXLog.LEVEL.ERROR).level, tag, msg)
        exp?.printStackTrace()
    }
}
