/*
 * Supplies the middleware's common config with this app's identity and session values. The device
 * id, channel and account fields are read from their sources on every call, so a login or logout
 * shows up on the next read without rebuilding the config. The app and service names are fixed
 * strings.
 */
package com.velbeno.ringtone.api

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.kwai.middleware.azeroth.configs.DefaultCommonConfig
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.device.DeviceIds
import com.velbeno.ringtone.init.module.ModuleConfig
import com.velbeno.ringtone.util.ChannelUtils

class AppConfig2 : DefaultCommonConfig() {

    override fun getDeviceId(): String {
        return DeviceIds.deviceId
    }

    override fun getAppName(): String {
        return "66ringtone"
    }

    override fun getServiceName(): String {
        return "ringtone.api"
    }

    override fun getChannel(): String {
        return ChannelUtils.readChannel(com.velbeno.ringtone.Application.getAppContext())
    }

    override fun getApplication(): com.velbeno.ringtone.Application {
        return com.velbeno.ringtone.Application.getAppContext()
    }

    /**
     * Ignores the context and both flags, and turns any uri, including null, into a plain
     * ACTION_VIEW intent.
     */
    override fun getDeepLinkIntent(context: Context?, uri: Uri?, isAllowPlaceholder: Boolean, isDebug: Boolean): Intent? {
        return Intent(Intent.ACTION_VIEW, uri)
    }

    override fun getUserId(): String {
        return AccountManager.getInstance().userId
    }

    override fun isLoggedIn(): Boolean {
        return AccountManager.getInstance().hasLogin()
    }

    override fun getSidSt(): String {
        return AccountManager.getInstance().sidSt
    }

    override fun getSsecurity(): String {
        return AccountManager.getInstance().ssecurity
    }

    override fun getAppKey(): String {
        return ModuleConfig.getAppKey()
    }
}
