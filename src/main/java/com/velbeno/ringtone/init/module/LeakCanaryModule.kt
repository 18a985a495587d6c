/*
 * Only in the main process, calls a static setup method with a configuration built from fixed
 * boolean and numeric arguments; other processes return immediately.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import com.velbeno.utility.SystemUtil

class LeakCanaryModule : com.kwai.app.lifecycle.ApplicationModule() {
    override fun onApplicationCreate(application: Application) {
        if (!SystemUtil.isInMainProcess(application)) {
            return
        }
        leakcanary.a_2.a_5.a(leakcanary.a_2.a_5.a()
                .a(false, true, true, true, 5000L))
    }
}
