/*
 * Retrofit setup for the BXM server. Every request gets common URL parameters taken from the
 * device, the network type and the last known location. Each response observable is passed through
 * a check. The check reports every ApiResponse result to the handler registry and then fails the
 * stream if the body is null. Because reporting comes before the throw, failed responses are still
 * dispatched.
 */
package com.velbeno.ringtone.ad.bxm

import com.kwai.retrofit.KwaiParams
import com.kwai.retrofit.KwaiRetrofitConfig
import com.velbeno.retrofit.RetrofitConfig
import com.velbeno.retrofit.model.ApiResponse
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.ApiException
import com.velbeno.ringtone.api.ApiHandlerRegistry
import com.velbeno.ringtone.device.DeviceIds
import com.velbeno.ringtone.init.module.LocationModule
import com.velbeno.utility.NetworkUtils
import com.velbeno.utility.TextUtils
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Consumer
import retrofit2.Call

class BxmRetrofitClient(scheduler: Scheduler, apiRetryTimes: Int, server: String) : KwaiRetrofitConfig(
    scheduler, apiRetryTimes,
    server)
{
    override fun createParams(): RetrofitConfig.Params
    {
        return BxmCommonParams()
    }

    override fun buildObservable(input: Observable<*>, call: Call<Any>,
            annotations: Array<out Annotation>?): Observable<*>
    {
        return super.buildObservable(input, call, annotations).doOnNext(ResponseCheckConsumer())
    }

    // Reports every API response and fails the stream when the body is missing
    class ResponseCheckConsumer : Consumer<Any>
    {
        override fun accept(o: Any)
        {
            // Values that are not ApiResponse pass through with no reporting or checking.
            if (o !is ApiResponse<*>) return
            ApiHandlerRegistry.dispatch(o.getResult(), o.getErrorMessage(), o.getErrorUrl())
            if (o.getBody() == null) {
                // An exception thrown inside doOnNext reaches subscribers as onError, not as a
                // value.
                throw ApiException(o as ApiResponse<Any?>)
            }
        }
    }

    class BxmCommonParams : KwaiParams()
    {
        override fun processUrlParams(urlParams: MutableMap<String, String>)
        {
            // The base parameters are added first, so putAll replaces any base value that uses one
            // of these keys.
            super.processUrlParams(urlParams)
            val location = LocationModule.location
            urlParams.putAll(mapOf(
                "imei" to TextUtils.emptyIfNull(DeviceIds.deviceId),
                "age" to "1",
                "netEnv" to NetworkUtils.getNetworkType(Application.getAppContext()),
                "education" to "0",
                "income" to "0",
                "city" to (location?.city ?: ""),
                "position" to "${location?.longitude},${location?.latitude}",
            ))
        }
    }
}
