package com.velbeno.ringtone.skin.api

import java.util.Objects

object SkinApiManager {

    private var sApiService: SkinApi? = null

    fun init(apiService: SkinApi) {
        sApiService = apiService
    }

    /**
     * Throws NullPointerException if called before init has set a service.
     */
    fun api(): SkinApi {
        return Objects.requireNonNull<SkinApi>(sApiService)
    }
}
