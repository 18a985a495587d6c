/*
 * In the main process, stores the application on MessageManager and builds a KwaiIMConfig. The
 * config takes the channel, app name, device id, log and image directories and the debugMode
 * preference, and KwaiIMManager is set up with it. If an account is already logged in,
 * MessageManager connects at once. Its LoginObserver is then registered to handle later login
 * state changes.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import com.kwai.app.lifecycle.InitModule
import com.kwai.imsdk.KwaiIMManager
import com.kwai.imsdk.KwaiIMConfig
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import com.velbeno.ringtone.MessageManager
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.device.DeviceIds
import com.velbeno.ringtone.storage.KwaiDir
import com.velbeno.ringtone.util.ChannelUtils
import com.velbeno.utility.utils.DeviceUtils

class ImInitModule : InitModule() {

    override fun onCreate(app: Application) {
        if (DeviceUtils.isMainProcess(app)) {
            // This is set first because the channel lookup and the IM init below both read
            // MessageManager.application.
            MessageManager.application = app
            KwaiIMConfig.newBuilder()
                    .setSupportedTypes(0, 1, 3)
                    .setDefaultAppId()
                    .setDeviceModel(ChannelUtils.getChannel(MessageManager.application))
                    .setAppName(app.resources.getString(R.string.rt_app_name))
                    .setPlatform(DeviceIds.deviceId)
                    .setLogDirPath("${KwaiDir.getDiagnosisDir().absolutePath}/kwaiimsdk")
                    .setFileSavePath("${KwaiDir.getTmpDir().absolutePath}/kwaiimsdk/img")
                    .setDebuggable(AppPreferences.getInstance().getBoolean("debugMode"))
                    .enableMst()
                    .build().let{ KwaiIMManager.getInstance().init(MessageManager.application, it) }
            // The current login is handled here, before the observer is registered, so an existing
            // session connects without waiting for a state change.
            if (AccountManager.instance.hasLogin()) {
                MessageManager.connect()
            }
            AccountManager.instance.stateListeners.register(MessageManager, MessageManager.LoginObserver())
        }

    }
}
