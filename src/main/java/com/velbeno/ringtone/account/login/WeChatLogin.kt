/*
 * Keeps the WeChat authorization code in the inherited preferences and launches WeChatSSOActivity
 * to obtain it. startLogin opens the activity. saveAuthorizationCode and clearAuthorizationCode
 * write the code, and authorizationCode reads it, returning null when none is stored.
 */
package com.velbeno.ringtone.account.login

import android.content.Context
import android.content.Intent
import com.kwai.app.common.utils.UiUtils
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.activity.ResultCallback
import com.velbeno.ringtone.account.login.activity.WeChatSSOActivity
import com.velbeno.ringtone.share.wechat.ShareAppChecker

class WeChatLogin(context: Context) : LoginBase(context) {
    val authorizationCode: String?
        get() = preferences.getString(weChatCodeKey, null)

    fun saveAuthorizationCode(authorizationCode: String) {
        val editor = preferences.edit()
        editor.putString(weChatCodeKey, authorizationCode)
        editor.apply()
    }

    fun clearAuthorizationCode() {
        val editor = preferences.edit()
        editor.remove(weChatCodeKey)
        editor.apply()
    }

    val isWeChatInstalled: Boolean
        get() = ShareAppChecker.isWeChatInstalled(context)

    companion object {
        private var weChatCodeKey = "wechat_authorization_code"
        fun startLogin(context: Context, cb: ResultCallback) {
            val intent = Intent(context, WeChatSSOActivity::class.java)
            if (context is BaseActivity) {
                // Request code 519 routes the result to cb through UiUtils.
                UiUtils.startActivityForResultWithCallback(context, intent, 519, cb)
            } else {
                // Other contexts start the activity without a result, so cb is not used.
                context.startActivity(intent)
            }
        }
    }
}
