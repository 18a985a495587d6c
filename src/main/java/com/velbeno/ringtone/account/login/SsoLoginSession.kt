/*
 * Ties one Kuaishou login attempt to an activity and callback, and installs the LoginPlugin
 * through which the SDK hands back the authorization code. Construction clears any stored code
 * before registering the plugin, so a code read afterwards comes from this attempt.
 */
package com.velbeno.ringtone.account.login

import android.app.Activity
import com.kwai.middleware.login.base.LoginBaseManager
import com.kwai.middleware.login.base.LoginCallback
import com.kwai.middleware.login.base.LoginPlugin
import com.kwai.middleware.login.base.SnsLoginHandler
import com.kwai.middleware.login.model.LoginInfo

class SsoLoginSession(activity: Activity, responseCallback: LoginCallback<LoginInfo>) {
    val appId = "YOUR_KWAI_APP_ID"
    val activity: Activity
    val responseCallback: LoginCallback<LoginInfo>
    /**
     * Assigned in init; the plugin's handler stores codes through it.
     */
    private var kuaishouLogin: KuaishouLogin?

    fun registerSdkCallback() {
        LoginBaseManager.get().init(object : LoginPlugin {
            override fun getServiceId(): String {
                return "ringtone.api"
            }

            override fun getSnsLoginHandler(): SnsLoginHandler {
                return object : SnsLoginHandler {
                    override fun loginWithAccessToken(snsType: String, accessToken: String, callback: LoginCallback<LoginInfo>) {

                    }

                    override fun loginWithCode(snsType: String, code: String, callback: LoginCallback<LoginInfo>?) {
                        // The code is stored before completion is signalled, so the callback can
                        // read it from KuaishouLogin.authorizationCode.
                        kuaishouLogin?.saveAuthorizationCode(code)
                        callback?.onComplete()
                    }
                }
            }
        })
    }

    init {
        this.activity = activity
        this.responseCallback = responseCallback
        kuaishouLogin = KuaishouLogin(activity)
        kuaishouLogin?.clearAuthorizationCode()
        registerSdkCallback()
    }
}
