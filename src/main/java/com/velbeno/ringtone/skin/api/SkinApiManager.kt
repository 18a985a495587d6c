package com.velbeno.ringtone.skin.api

import com.velbeno.ringtone.api.ApiServices
import java.util.Objects

object SkinApiManager {

    private var sApiService: SkinApi? = null

    fun init(apiService: SkinApi) {
        sApiService = apiService
    }

    /**
     * Builds the API client when nothing has installed a service yet (ApiServices installs one as it builds it).
     */
    fun api(): SkinApi {
        if (sApiService == null) ApiServices.getApiService()
        return Objects.requireNonNull<SkinApi>(sApiService)
    }
}
