package com.velbeno.ringtone.api

import com.velbeno.retrofit.RetrofitConfig
import com.velbeno.utility.Log
import io.reactivex.Observable
import retrofit2.Call

object ApiServiceManager {

    @Volatile
    private var apiService: RingtoneApi? = null

    @Volatile
    private var idApiService: LoginApi? = null

    @Volatile
    private var pushApiService: PushApi? = null

    private var defaultCallback: (() -> RetrofitConfig.Params)? = null

    var idCallback: (() -> RetrofitConfig.Params)? = null

    val tag = ApiServiceManager::class.java.simpleName

    var callback: (() -> RetrofitConfig.Params)?
        get() {
            return defaultCallback
        }
        set(value) {
            defaultCallback = value
        }

    var beforeApiHandler: ((Observable<*>?, Call<Any>?, Array<Annotation>?) -> Observable<*>)? = null

    /**
     * Builds the service lazily and caches it. Synchronized so concurrent callers share one
     * instance until clearApiService drops it.
     */
    @Synchronized
    fun getApiService(): RingtoneApi {
        Log.i(tag, "getApiService")

        if (apiService == null) {
            // callback is read only here. A later change takes effect only after clearApiService
            // forces a rebuild.
            val config = object : ApiCallAdapter(ApiDefaults.scheduler, 3, ApiUrls.apiHost,
                                                callback) {
                override fun buildObservable(origin: Observable<*>?,
                                             call: Call<Any>?,
                                             annotations: Array<Annotation>?): Observable<*> {
                    var result = origin
                    beforeApiHandler?.let { beforeApi ->
                        Log.i(tag, "call beforeApiHandler")
                        // The hook's observable runs first, and each item it emits is mapped to
                        // the original request. If it emits nothing, the request is never made. If
                        // it emits twice, the request runs twice.
                        result = beforeApi.invoke(result, call, annotations).concatMap {
                            origin
                        }
                    }
                    return super.buildObservable(result, call, annotations)
                }
            }

            Log.i(tag, "config $config")

            apiService = RetrofitFactory.newBuilder(config).build().create(RingtoneApi::class.java)
        }

        return apiService!!
    }

    @Synchronized
    fun getIdApiService(): LoginApi {
        Log.i(tag, "getIdApiService")

        if (idApiService == null) {
            // The production api host selects idHost. Any other api host selects the test id host.
            val config = ApiCallAdapter(ApiDefaults.scheduler, 3,
                    if (ApiUrls.apiHost == "http://api.app.example") ApiUrls.idHost else "http://id.test.app.example",
                    idCallback)
            Log.i(tag, "config $config")

            idApiService = RetrofitFactory.newBuilder(config).build().create(LoginApi::class.java)
        }

        return idApiService!!
    }

    @Synchronized
    fun getPushApiService(): PushApi {
        Log.i(tag, "getPushApiService")

        if (pushApiService == null) {
            val host = if (ApiUrls.apiHost == "http://api.app.example") "https://push.app.example" else "http://push.test.app.example"

            // The push service signs its params with idCallback, not callback, and picks its host
            // by the same production check.
            val config = ApiCallAdapter(ApiDefaults.scheduler, 3, host,
                    idCallback)
            Log.i(tag, "host $host")

            pushApiService = RetrofitFactory.newBuilder(config).build().create(PushApi::class.java)
        }

        return pushApiService!!
    }

    @Synchronized
    fun clearApiService() {
        // Only the cached instance is dropped. The next getApiService rebuilds it with the current
        // callback and hooks.
        apiService = null
    }

    @Synchronized
    fun clearIdApiService() {
        idApiService = null
    }

    @Synchronized
    fun clearPushApiService() {
        pushApiService = null
    }
}
