/*
 * Builds and caches one Retrofit client each for the main, id and push APIs, and creates each one
 * lazily on first request under the object's lock. Every main-service accessor goes through
 * getApiService, which wraps the call adapter so an optional beforeApiHandler can run ahead of
 * each request. The id and push clients choose a production or test host by comparing apiHost with
 * the production host. Each clear method drops one cache, so the next getter rebuilds that client
 * with the current hosts and callbacks.
 */
package com.velbeno.ringtone.api

import com.velbeno.retrofit.RetrofitConfig
import com.velbeno.utility.Log
import io.reactivex.Observable
import retrofit2.Call

object ApiServiceManager {

    @Volatile
    private var apiServiceCache: RingtoneApi? = null

    @Volatile
    private var idApiServiceCache: LoginApi? = null

    @Volatile
    private var pushApiServiceCache: PushApiService? = null

    /** Property form of [getApiService] (callers use both). */
    val apiService: RingtoneApi
        @JvmName("apiServiceValue") get() = getApiService()

    /** Property form of [getIdApiService]. */
    val idApiService: LoginApi
        @JvmName("idApiServiceValue") get() = getIdApiService()

    fun apiService(): RingtoneApi = getApiService()

    fun get(): RingtoneApi = getApiService()

    private var defaultCallback: (() -> RetrofitConfig.Params)? = null

    /**
     * Params source for both the id and the push clients; it is read only when one of them is
     * built.
     */
    var idCallback: (() -> RetrofitConfig.Params)? = null

    val tag = ApiServiceManager::class.java.simpleName

    /**
     * Passed by value when the main client is built, so setting it later changes nothing until
     * clearApiService forces a rebuild.
     */
    var callback: (() -> RetrofitConfig.Params)?
        get() {
            return defaultCallback
        }
        set(value) {
            defaultCallback = value
        }

    /**
     * Read on every request rather than at build time, so it can be set or cleared while the
     * cached client stays in use.
     */
    var beforeApiHandler: ((Observable<*>?, Call<Any>?, Array<Annotation>?) -> Observable<*>)? = null

    @Synchronized
    fun getApiService(): RingtoneApi {
        Log.i(tag, "getApiService")

        if (apiServiceCache == null) {
            val config = object : ApiCallAdapter(ApiDefaults.scheduler, 3, ApiUrls.apiHost,
                                                callback) {
                override fun buildObservable(origin: Observable<*>?,
                                             call: Call<Any>?,
                                             annotations: Array<Annotation>?): Observable<*> {
                    var result = origin
                    beforeApiHandler?.let { beforeApi ->
                        Log.i(tag, "call beforeApiHandler")
                        // concatMap subscribes to the original request once per value the handler
                        // emits, in order: if the handler's observable emits nothing the request
                        // never runs, and if it emits two values the request runs twice.
                        result = beforeApi.invoke(result, call, annotations).concatMap {
                            origin
                        }
                    }
                    return super.buildObservable(result, call, annotations)
                }
            }

            Log.i(tag, "config $config")

            apiServiceCache = RetrofitFactory.newBuilder(config).build().create(RingtoneApi::class.java)
            // the skin pages' repository, wired with the client as ApiServices does it
            com.velbeno.ringtone.skin.api.SkinApiManager.init(com.velbeno.ringtone.repository.SkinRepository())
        }

        // Non-null here because the block above assigned it while holding the lock.
        return apiServiceCache!!
    }

    @Synchronized
    fun getIdApiService(): LoginApi {
        Log.i(tag, "getIdApiService")

        if (idApiServiceCache == null) {
            val config = ApiCallAdapter(ApiDefaults.scheduler, 3,
                    if (ApiUrls.apiHost == ApiUrls.PRODUCTION_API_HOST) ApiUrls.idHost else "http://id.test.app.example",
                    idCallback)
            Log.i(tag, "config $config")

            idApiServiceCache = RetrofitFactory.newBuilder(config).build().create(LoginApi::class.java)
        }

        return idApiServiceCache!!
    }

    @Synchronized
    fun getPushApiService(): PushApiService {
        Log.i(tag, "getPushApiService")

        if (pushApiServiceCache == null) {
            val host = if (ApiUrls.apiHost == ApiUrls.PRODUCTION_API_HOST) ApiUrls.pushHost else "http://push.test.app.example"

            val config = ApiCallAdapter(ApiDefaults.scheduler, 3, host,
                    idCallback)
            Log.i(tag, "host $host")

            pushApiServiceCache = RetrofitFactory.newBuilder(config).build().create(PushApiService::class.java)
        }

        return pushApiServiceCache!!
    }

    @Synchronized
    fun clearApiService() {
        apiServiceCache = null
    }

    @Synchronized
    fun clearIdApiService() {
        idApiServiceCache = null
    }

    @Synchronized
    fun clearPushApiService() {
        pushApiServiceCache = null
    }
}
