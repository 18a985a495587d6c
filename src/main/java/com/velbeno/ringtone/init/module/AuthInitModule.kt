package com.velbeno.ringtone.init.module

import android.app.Application
import com.kwai.app.lifecycle.InitModule
import com.kwai.middleware.authcore.AuthManager

class AuthInitModule : InitModule() {

    override fun onCreate(app: Application?) {
        super.onCreate(app)

        // Passes null to init when app is null.
        AuthManager.getInstance().init(app?.applicationContext)
    }
}
