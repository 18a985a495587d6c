/*
 * Starts the Kuaishou authorization through the auth SDK and keeps the code it returns in the
 * preferences inherited from LoginBase. login builds an SsoLoginSession, which clears any old code
 * and registers the SDK login plugin, then sends an AuthRequest. The SDK later passes the code to
 * the session's loginWithCode handler, which stores it with saveAuthorizationCode so that
 * authorizationCode can read it.
 */
package com.velbeno.ringtone.account.login

import android.app.Activity
import android.content.Context
import com.kwai.app.toast.Toaster
import com.kwai.middleware.authcore.AuthManager
import com.kwai.middleware.authcore.AuthPlatform
import com.kwai.middleware.authcore.AuthRequest
import com.kwai.middleware.login.base.LoginBaseManager
import com.kwai.middleware.login.base.LoginCallback
import com.kwai.middleware.login.model.LoginInfo
import java.lang.ref.WeakReference

class KuaishouLogin(context: Context) : LoginBase(context) {
    fun isLoggedIn(): Boolean {
        // Reports only whether the app is installed, via AppInstallChecker; no stored code is
        // checked.
        return AppInstallChecker.isGifmakerInstalled(context)
    }

    val authorizationCode: String?
        get() = preferences.getString(authorizationCodeKey, null)

    fun saveAuthorizationCode(authorizationCode: String) {
        val editor = preferences.edit()
        editor.putString(authorizationCodeKey, authorizationCode)
        editor.apply()
    }

    fun clearAuthorizationCode() {
        val editor = preferences.edit()
        editor.remove(authorizationCodeKey)
        editor.apply()
    }

    companion object {
        private var authorizationCodeKey = "kuaishou_authorization_code"
        fun login(activity: Activity, responseCallback: LoginCallback<LoginInfo>) {
            val scope = "user_base,user_info"
            var redirectUrl: String? = "code"
            val session = SsoLoginSession(activity, responseCallback)
            try {
                val loginBaseManager = LoginBaseManager.get()
                loginBaseManager.checkInitialized()
            } catch (ignored: IllegalStateException) {
                // Reached only when checkInitialized throws IllegalStateException; the plugin is
                // registered before authorize is called.
                session.registerSdkCallback()
            }
            try {
                // The id is the current time in milliseconds as text, so two requests in the same
                // millisecond share it.
                val requestId = System.currentTimeMillis().toString()
                val authRequest = AuthRequest()
                authRequest.appId = session.appId
                authRequest.redirectUrl = redirectUrl
                // Held weakly so the pending request does not keep the activity alive.
                authRequest.activityRef = WeakReference(session.activity)
                authRequest.loginType = 1
                authRequest.scope = scope
                authRequest.requestId = requestId
                AuthManager.getInstance().authorize(AuthPlatform.KWAI, authRequest, session.responseCallback)
            } catch (err: IllegalStateException) {
                // IllegalStateException is caught before the general Exception handler so that it
                // shows its own toast.
                err.printStackTrace()
                Toaster.showShort("快手登陆初始化失败")
            } catch (err: Exception) {
                err.printStackTrace()
                Toaster.showShort("快手登陆失败")
            }
        }
    }
}
