/*
 * Initializes the novel SDK with its app key as a background task, only in the main process, so
 * application startup does not wait for it.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import com.fenneLin.views.YmConfig
import com.kwai.app.lifecycle.InitModule
import com.kwai.async.Async
import com.velbeno.utility.SystemUtil

class NovelInitModule : InitModule() {
    private val appKey = "YOUR_NOVEL_APP_KEY"

    override fun onCreate(application: Application?) {
        super.onCreate(application)
        val isMainProcess = SystemUtil.isInMainProcess(application)
        if (!isMainProcess) {
            return
        }
        Async.execute(Runnable {
            YmConfig.initNovel(
                application,
                appKey
            )
        })
    }
}
