/*
 * Stores a QQ access token, open id and expiry time in the inherited preferences, and decides
 * whether the installed QQ build is new enough. startLogin hands the login itself to
 * QQSSOActivity. saveToken records the result, and accessToken and hasAccessToken read it back.
 * isQqInstalled returns the result of isVersionSupported, which parses the installed package's
 * versionName.
 */
package com.velbeno.ringtone.account.login

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.kwai.app.common.utils.UiUtils
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.activity.ResultCallback
import com.velbeno.ringtone.account.login.activity.QQSSOActivity

class QqLogin(context: Context) : LoginBase(context) {
    val accessToken: String?
        get() = preferences.getString(tokenKey, null)

    fun isQqInstalled(): Boolean {
        return isVersionSupported(context)
    }

    fun hasAccessToken(): Boolean {
        // Checks only that a token is stored; the expiry saved under expiresKey is not consulted
        // here.
        return accessToken != null
    }

    /**
     * 过期时间比返回的有效秒数提前 30 分钟，无法解析时按 30 天计
     */
    fun saveToken(token: String, openId: String?, expireSecondsstr: String) {
        val expireDuration = try {
            expireSecondsstr.toLong()
        } catch (ex: NumberFormatException) {
            null
        } ?: 30 * 24 * 60 * 60L
        // For "3600", expiresAt is now + 3,600,000 − 1,800,000 ms, which is 30 minutes ahead; any
        // lifetime under 1800 seconds gives a time already past.
        val expiresAt = System.currentTimeMillis() + expireDuration * 1000 - 30 * 60 * 1000
        val editor = preferences.edit()
        editor.putString(tokenKey, token)
        editor.putString(openIdKey, openId)
        editor.putLong(Companion.expiresKey, expiresAt)
        // commit writes synchronously on the calling thread, unlike the apply calls elsewhere; its
        // boolean result is ignored.
        editor.commit()
    }

    companion object {
        var packageName = "com.tencent.mobileqq"
        var appId = "YOUR_QQ_APP_ID"
        private var tokenKey = "tencent_token"
        private var openIdKey = "tencent_openid"
        private var expiresKey = "tencent_expires"

        val scopes = "get_simple_userinfo,get_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album,add_t,add_pic_t,get_idollist"
        private const val redirectUri = "auth://tauth.qq.com/"

        fun startLogin(context: Context, cb: ResultCallback) {
            val intent = Intent(context, QQSSOActivity::class.java)
            if (context is BaseActivity) {
                // Request code 517 keeps QQ results apart from the WeChat login, which uses 519.
                UiUtils.startActivityForResultWithCallback(context, intent, 517, cb)
            } else {
                // Without a BaseActivity the screen is started without a result, so cb is never
                // invoked from here.
                context.startActivity(intent)
            }
        }

        fun isVersionSupported(context: Context): Boolean {
            val packageManager = context.packageManager
            try {
                var packageInfo: PackageInfo?
                try {
                    packageInfo = packageManager.getPackageInfo("com.tencent.mobileqq", 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    return false
                }
                if (packageInfo == null) {
                    return false
                }
                val verStr = packageInfo.versionName
                try {
                    val vers = verStr.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Accepted when major > 4, or when major is 4 and minor > 0. So "4.1.0" and
                    // "8.9" pass, "4.0.5" fails, and "4" throws on vers[1] and falls through to
                    // false.
                    return if (vers[0].toInt() > 4 || vers[0].toInt() >= 4 && vers[1].toInt() > 0) {
                        true
                    } else {
                        false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (tr: Throwable) {
                tr.printStackTrace()
            }
            return false
        }
    }
}
