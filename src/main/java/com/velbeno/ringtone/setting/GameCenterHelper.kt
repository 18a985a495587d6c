/*
 * Opens the game centre SDK for a logged-in user. Without a login, it calls
 * AccountManager.runWhenLoggedIn and returns before any permission request. Otherwise it asks the
 * SDK for permissions. A grant configures and enters the centre, and a denial shows a toast. Each
 * outcome is logged and reported through BizLogProxy. Calls go through GWSDK.getManager(), not the
 * receiver.
 */
package com.velbeno.ringtone.setting

import android.app.Activity
import com.misatra.goalwansdk.GWManager
import com.misatra.goalwansdk.GWSDK
import com.misatra.goalwansdk.PermissionCallback
import com.kwai.app.toast.ToastUtils
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.utility.Log

fun GWManager.openGameCenter(activity: Activity) {
    val instance = AccountManager.getInstance()
    if (!instance.hasLogin()) {
        AccountManager.runWhenLoggedIn()
        return
    }
    // The callback keeps a reference to activity until the SDK answers.
    GWSDK.getManager().requestPermissions(activity, object : PermissionCallback {
        override fun onPermissionGranted() {
            Log.i(SettingFragment.TAG, "游戏试玩_权限通过")
            // The context enter() starts the centre from, and the user id as the resource id, are set before enter().
            GWSDK.getManager().setContext(activity.applicationContext).setRescource_id(AccountManager.getInstance().userId)
            GWSDK.getManager().enter()
            BizLogProxy.logEvent("GAME_CENTER_ENTER")
        }

        override fun onPermissionDenied() {
            Log.i(SettingFragment.TAG, "游戏试玩_权限拒绝")
            ToastUtils.show("需要先申请权限")
            BizLogProxy.logEvent("GAME_CENTER_PERMISSION_DENY")
        }
    })
}
