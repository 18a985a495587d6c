/*
 * Sets up the payment SDK on application create in every process, with no main-process check. It
 * builds a config with a fixed server host, the callback below, AppConfig2 common params and debug
 * off. It initializes PayManager and then picks its environment from the API host.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import android.content.Context
import android.net.Uri
import com.kwai.yoda.hybrid.HybridUrlChecker
import com.velbeno.gateway.pay.api.PayCallback
import com.velbeno.gateway.pay.api.PayInitConfig
import com.velbeno.gateway.pay.api.PayManager
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.api.AppConfig2

class PayModule : com.kwai.app.lifecycle.ApplicationModule() {
    override fun onApplicationCreate(application: Application?) {
        super.onApplicationCreate(application)
        initPay()
    }

    private fun initPay() {
        val paymentConfig = PayInitConfig.builder().setServerHost("gw-test.pay.example")
                .setCallback(PayConfigCallback())
                .setCommonParams(AppConfig2())
                .setDebug(false)
                .build()
        PayManager.getInstance().init(paymentConfig)
        // Any host other than the production API host switches pay to its test environment
        PayManager.getInstance().setTestEnv(ApiUrls.apiHost != ApiUrls.PRODUCTION_API_HOST)
    }

    /**
     * Hybrid URLs are left to HybridUrlChecker. Navigation requests are ignored, the app id is a
     * fixed string, and no hosts are excluded.
     */
    private class PayConfigCallback : PayCallback {
        override fun handleUrl(url: String?): Boolean {
            return HybridUrlChecker().isHybridUrl(url)
        }

        override fun onNavigate(context: Context, uri: Uri?) {
        }

        override fun getAppId(): String {
            return "ringtone-android"
        }

        override fun getExcludedHosts(): List<String>? {
            return null
        }
    }
}
