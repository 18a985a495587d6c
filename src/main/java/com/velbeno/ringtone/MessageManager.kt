/*
 * Keeps the IM SDK session in step with the app's login state and retries failed IM logins a
 * bounded number of times. LoginObserver calls reconnect or disconnect as the account logs in or
 * out. connect hands the account's credentials and the shared listener to the SDK, and the
 * listener routes its callbacks into handleConnectError. reconnectCount is shared by these paths:
 * each retry raises it and only disconnect resets it.
 */
package com.velbeno.ringtone

import com.kwai.imsdk.KwaiIMManager
import com.kwai.imsdk.SdkEvent
import com.kwai.imsdk.SessionListener
import com.kwai.middleware.azeroth.configs.AppConfigBase
import com.kwai.middleware.azeroth.configs.ConfigParams
import com.kwai.middleware.azeroth.configs.ConfigParamsFactory
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.device.DeviceIds
import com.velbeno.ringtone.init.module.InitModules
import com.velbeno.ringtone.util.ChannelUtils
import com.velbeno.utility.Log

object MessageManager {
    /**
     * Once this reaches 10, failures no longer start a new login until disconnect sets it back to
     * 0.
     */
    private var reconnectCount: Int = 0

    lateinit var application: android.app.Application

    private val listener = object : SessionListener {

        override fun onEvent(callback: SdkEvent) {
            // Events arrive with code 2, the only code handleConnectError acts on.
            handleConnectError(2, callback)
        }

        override fun onStateChanged(i: Int) {
            // No event is passed here, so a state change never triggers a retry.
            handleConnectError(i, null)
        }

    }

    class LoginObserver : AccountManager.LoginStateListener {
        override fun onLoginStateChanged(loggedIn: Boolean) {
            if (loggedIn) {
                reconnect()
            } else {
                disconnect()
            }
        }
    }

    class ConfigProvider : ConfigParamsFactory {
        override fun createConfig(): ConfigParams {
            return AppConfig()
        }
    }

    class AppConfig : AppConfigBase() {

        override fun getApplication(): android.app.Application {
            return Application.getAppContext() as android.app.Application
        }

        override fun getAppName(): String {
            return "66ringtone"
        }

        override fun getServiceId(): String {
            return "ringtone.api"
        }

        override fun getUserId2(): String {
            return AccountManager.getInstance().userId
        }

        override fun getSidSt2(): String {
            return AccountManager.getInstance().sidSt
        }

        override fun getSsecurity2(): String {
            return AccountManager.getInstance().ssecurity
        }

        override fun getDeviceId(): String {
            return DeviceIds.deviceId
        }

        override fun getChannel(): String {
            return ChannelUtils.readChannel(Application.getAppContext())
        }

        override fun getDeviceInfo(): String {
            return InitModules.getDeviceInfo()
        }
    }

    // Retries the IM login at most 10 times while the user is logged in.
    fun handleConnectError(i: Int, callback: SdkEvent?) {
        if (i == 2 && callback != null) {
            // Without a logged-in account the login dialog is shown instead, and the counter is
            // left unchanged.
            if (!AccountManager.getInstance().hasLogin()) {
                AccountManager.showLoginDialog()
                return
            }
            // Example: starting from 0, retries run at counts 0 through 9, and the eleventh
            // failure is ignored.
            if (reconnectCount < 10) {
                Log.d("MessageManager", "reconnectCount:$reconnectCount")
                reconnectCount += 1
                connect()
            }
        }
    }

    fun reconnect() {
        // Leaves reconnectCount as it is, so retries already used still count.
        connect()
    }

    fun disconnect() {
        reconnectCount = 0
        KwaiIMManager.getInstance().logout()

    }

    fun connect() {
        KwaiIMManager.getInstance().login(AccountManager.getInstance().userId, AccountManager.getInstance().sidSt, "ringtone.api", AccountManager.getInstance().ssecurity, listener)

    }
}
