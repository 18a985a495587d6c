/*
 * Lazily builds and caches one Retrofit client for each of three APIs (ringtone, login, push),
 * handed out by getters that share the object's single lock. Each getter builds its client from a
 * RingtoneRetrofitFactory config on first use and returns the cached one afterwards. The matching
 * reset method clears the field, so the next call builds the client again. Building the ringtone
 * API also installs the edit service and the skin repository, so those steps repeat after every
 * reset.
 */
package com.velbeno.ringtone.api

import com.velbeno.retrofit.utils.Schedulers
import com.velbeno.ringtone.edit.service.RingtoneEditServiceHolder
import com.velbeno.ringtone.repository.RingtoneRepository
import com.velbeno.ringtone.repository.SkinRepository
import com.velbeno.ringtone.skin.api.SkinApiManager
import com.velbeno.utility.Log

object ApiServices {
    private val TAG = ApiServices::class.java.simpleName
    @Volatile
    private var apiServiceCache: RingtoneApi? = null
    @Volatile
    private var idApiService: LoginApi? = null
    @Volatile
    private var pushApiService: PushApiService? = null

    /** Callers reach this object also as ApiServices.instance. */
    val instance: ApiServices
        get() = this

    /** Property forms of [getApiService] (callers use all of them). */
    val apiService: RingtoneApi
        /**
         * The JvmName keeps this getter from compiling to getApiService(), which would clash with
         * the function of that name.
         */
        @JvmName("apiServiceValue") get() = getApiService()

    val api: RingtoneApi
        /**
         * Renamed for the same reason: the default getter name getApi() is already taken by the
         * function below.
         */
        @JvmName("apiValue") get() = getApiService()

    fun getApi(): RingtoneApi = getApiService()

    @Synchronized
    fun getApiService(): RingtoneApi {
        Log.i(TAG, "getApiService")
        if (apiServiceCache == null) {
            val config = RingtoneRetrofitFactory(Schedulers.NETWORKING, ApiUrls.apiHost)
            Log.i(TAG, "config $config")
            apiServiceCache = RetrofitFactory.newBuilder(config).build().create(RingtoneApi::class.java)
            RingtoneEditServiceHolder.setService(RingtoneRepository())
            SkinApiManager.init(SkinRepository())
        }
        return apiServiceCache!!
    }

    @Synchronized
    fun getIdApiService(): LoginApi {
        Log.i(TAG, "getIdApiService")
        if (idApiService == null) {
            // The login host follows the ringtone host: only when it equals the production host is
            // idHost used, and any other value selects a fixed staging host. The choice is made
            // once, when the client is built.
            val config = RingtoneRetrofitFactory(Schedulers.NETWORKING,
                    if (ApiUrls.apiHost == ApiUrls.PRODUCTION_API_HOST)
                        ApiUrls.idHost
                    else
                        "http://id.staging.example"
            )
            Log.i(TAG, "config $config")
            idApiService = RetrofitFactory.newBuilder(config).build().create(LoginApi::class.java)
        }
        return idApiService!!
    }

    @Synchronized
    fun getPushApiService(): PushApiService {
        Log.i(TAG, "getPushApiService")
        if (pushApiService == null) {
            val host = if (ApiUrls.apiHost == ApiUrls.PRODUCTION_API_HOST)
                ApiUrls.pushHost
            else
                "http://push.staging.example"
            val config = RingtoneRetrofitFactory(Schedulers.NETWORKING, host)
            Log.i(TAG, "host $host")
            pushApiService = RetrofitFactory.newBuilder(config).build().create(PushApiService::class.java)
        }
        return pushApiService!!
    }

    @Synchronized
    fun resetApiService() {
        apiServiceCache = null
    }

    @Synchronized
    fun resetIdApiService() {
        idApiService = null
    }

    @Synchronized
    fun resetPushApiService() {
        pushApiService = null
    }
}
