/*
 * Sets up the AuthManager singleton with a provider that returns a fixed app id and the
 * application's context.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import com.kwai.app.lifecycle.InitModule
import com.kwai.middleware.authcore.AuthContextProvider
import com.kwai.middleware.authcore.AuthManager

class AuthInitModule : InitModule() {

    override fun onCreate(app: Application?) {
        super.onCreate(app)

        AuthManager.getInstance().init(object : AuthContextProvider {
            override fun getAppId() = "YOUR_KWAI_APP_ID"
            // The non-null assertion throws only when the context is asked for and onCreate was
            // given a null Application.
            override fun getContext() = app!!.applicationContext
        })
    }
}
