/*
 * Calls BuglyReporter.setup with both arguments false each time the home activity is created; the
 * worker does nothing else.
 */
package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import com.kwai.log.biz.bugly.BuglyReporter
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter

class BuglyInitWorker : HomeActivityCallbackAdapter() {
    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        BuglyReporter.setup(false, false)
    }
}
