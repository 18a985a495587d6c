package com.velbeno.gifshow.arouter

import com.velbeno.ringtone.router.LoginAppEntry

/** The modules the app reaches through routes: the login module registered as /user/login/inject. */
object ModuleRouter {
    private val login: ILoginModule by lazy { LoginAppEntry() }

    @JvmStatic
    fun getLoginModule(): ILoginModule = login
}
