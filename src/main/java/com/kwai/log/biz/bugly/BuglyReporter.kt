package com.kwai.log.biz.bugly

import com.tencent.bugly.beta.Beta

/** Crash-report and upgrade calls of the app, over BuglyHelper. */
object BuglyReporter {
    @JvmStatic
    fun setUserId(userId: String) = BuglyHelper.setUserId(userId)

    @JvmStatic
    fun report(e: Throwable) = BuglyHelper.reportException(e)

    /** Asks Bugly's upgrade module for a new version (manual check, silent). */
    @JvmStatic
    fun setup(isManual: Boolean, isSilence: Boolean) {
        try {
            Beta.checkUpgrade(isManual, isSilence)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
