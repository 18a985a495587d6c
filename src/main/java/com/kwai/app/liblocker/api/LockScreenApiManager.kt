package com.kwai.app.liblocker.api

/** Holds the LockScreenApi the app hands to the locker. */
object LockScreenApiManager {
    private var api: LockScreenApi? = null

    @JvmStatic
    fun setApi(api: LockScreenApi) {
        this.api = api
    }

    @JvmStatic
    fun api(): LockScreenApi = api!!
}
