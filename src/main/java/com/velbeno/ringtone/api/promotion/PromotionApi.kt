/*
 * Lazily builds one Retrofit-backed PromotionService and caches it in a volatile field, with both
 * getService and resetService synchronized on the object. Both property forms delegate to
 * getService. Every call on the service goes through HookedCallAdapter. When
 * ApiServiceManager.beforeApiHandler is set, the adapter subscribes to that handler first and only
 * then to the original request, before handing off to the base ApiCallAdapter. The object also
 * builds random alphanumeric strings.
 */
package com.velbeno.ringtone.api.promotion

import com.velbeno.ringtone.api.ApiCallAdapter
import com.velbeno.ringtone.api.ApiSchedulers
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.api.RetrofitFactory
import com.velbeno.retrofit.RetrofitConfig
import com.velbeno.utility.Log
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Function
import retrofit2.Call
import java.util.Random

object PromotionApi {

    private val random = Random()

    private const val ALPHABET: String = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    /**
     * Null until the first getService call and again after resetService. The next call then builds
     * a new service.
     */
    @Volatile
    private var serviceCache: PromotionService? = null

    /** Property forms of [getService] (callers use both). */
    val service: PromotionService
        @JvmName("serviceValue") get() = getService()

    val apiService: PromotionService
        get() = getService()

    @Synchronized
    fun getService(): PromotionService {
        Log.d("PromotionApi", "PromotionApiService")
        if (serviceCache == null) {
            // Uses the network scheduler, a retry count of 3, the API host as the expected root,
            // and ApiServiceManager.callback as the params provider.
            val config = HookedCallAdapter(ApiSchedulers.network,
                3, ApiUrls.apiHost, ApiServiceManager.callback)
            Log.d("PromotionApi", "config $config")
            serviceCache = RetrofitFactory.newBuilder(config).build().create(
                PromotionService::class.java)
        }
        // Non-null here because the branch above assigns it while holding the same lock.
        return serviceCache!!
    }

    @Synchronized
    fun resetService() {
        // Drops the cached instance so that the next getService rebuilds it with the current
        // config.
        serviceCache = null
    }


    fun randomKey(): String {
        return randomString(8)
    }

    /**
     * Each character is drawn independently from the 62-character ALPHABET. A length of 0 or less
     * gives an empty string, since the loop does not run.
     */
    fun randomString(length: Int): String {
        val buffer = StringBuffer()
        for (i in 0 until length) {
            buffer.append(ALPHABET[random.nextInt(ALPHABET.length)])
        }
        return buffer.toString()
    }

    class HookedCallAdapter(
        scheduler: Scheduler?,
        retryCount: Int,
        expectedRoot: String?,
        paramsProvider: (() -> RetrofitConfig.Params)?) :
        ApiCallAdapter(scheduler, retryCount, expectedRoot, paramsProvider) {
        override fun buildObservable(
            input: Observable<*>?,
            retrofitParams: Call<Any>?,
            annotations: Array<Annotation>?
        ): Observable<*> {
            var hookedInput = input
            // With a handler set, each item the handler emits is replaced by the original input,
            // so the real request runs only after the handler emits. If the handler emits twice,
            // the request runs twice. If it completes without emitting, the request never runs.
            if (ApiServiceManager.beforeApiHandler != null) {
                Log.d("PromotionApi", "call beforeApiHandler")
                hookedInput = ApiServiceManager.beforeApiHandler!!
                    .invoke(input, retrofitParams, annotations)
                    .concatMap(ConcatMapFunction(input))
            }
            return super.buildObservable(hookedInput, retrofitParams, annotations)
        }

        // Continues with the original request once the handler has emitted.
        private class ConcatMapFunction(private val observable: Observable<*>?) :
            Function<Any?, Observable<*>?> {
            /**
             * Ignores the emitted value and returns the original request observable.
             */
            override fun apply(any: Any): Observable<*>? {
                return observable
            }

        }
    }


}
