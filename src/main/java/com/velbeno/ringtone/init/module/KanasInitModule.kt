/*
 * In the main process, starts Kanas logging with a fixed config and then sends BizLog events
 * through AnalyticsTracker. Logs go to ApiUrls.logHost under ProductConfig.productName and the app
 * channel and are reported every 1000 ms. Java and native crash monitoring are both off. The agent
 * supplies a fixed session id, an empty location and A/B map, and the user id and token from
 * AccountManager.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import com.kwai.app.lifecycle.InitModule
import com.kwai.bizlog.BizLog
import com.kwai.kanas.Kanas
import com.kwai.kanas.interfaces.KanasAgent
import com.kwai.kanas.interfaces.KanasConfig
import com.kwai.kanas.location.Location
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.analytics.AnalyticsTracker
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.util.ChannelUtils
import com.velbeno.utility.utils.DeviceUtils

class KanasInitModule : InitModule() {

    override fun onCreate(app: Application) {
        if (DeviceUtils.isMainProcess(app)) {
            Kanas.get().startWithConfig(app, KanasConfig.builder(app)
                    .hosts(listOf(ApiUrls.logHost))
                    .productName(ProductConfig.productName)
                    .channel(ChannelUtils.getChannel(app))
                    .platform(1)
                    .debugMode(false)
                    .logReportIntervalMs(1000L)
                    .monitorJavaCrash(false)
                    .monitorNativeCrash(false)
                    .agent(object :
                            KanasAgent {
                        override fun sid(): String {
                            return "ringtone.api"
                        }

                        override fun location(): Location {
                            return Location()
                        }

                        // The user id and token are read from AccountManager each time the agent
                        // is asked, not captured at start. Later login changes are therefore
                        // reflected.
                        override fun userId(): String {
                            return AccountManager.instance.userId
                        }

                        override fun token(): String {
                            return AccountManager.instance.passToken
                        }

                        // No A/B test values are reported; each call returns a new empty map.
                        override fun abTestConfig(): Map<String, String> {
                            return HashMap()
                        }

                    })
                    .build())
            BizLog.setImpl(AnalyticsTracker())
        }
    }
}
