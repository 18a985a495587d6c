/*
 * Login callback for the bind flow. On success it posts to the bind button and, 100 ms later,
 * hands the returned credential to the holder's bindAccount; failures are ignored.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import com.kwai.middleware.login.base.LoginCallback
import com.kwai.middleware.login.model.LoginInfo
import com.velbeno.ringtone.account.login.KwaiLogin

class BindLoginCallback(private val loginHelper: KwaiLogin, private val holder: KuaishouBindHolder) : LoginCallback<LoginInfo> {

    override fun onSuccess(info: LoginInfo?) {
        // bind the account shortly after the login returns
        holder.bindIdView.postDelayed({
            if (holder.fragmentManager != null) {
                holder.bindAccount("${info?.credential}")
            }
        }, 100)
    }

    override fun onFailure(e: Throwable?) {
    }

}
