/*
 * Acts as the push SDK's listener and forwards its events to the push API. Received and handled
 * messages are reported by their push info, and a provider token is registered against the user
 * when logged in, or against the device otherwise. Every request goes through
 * ApiServices.getPushApiService(), so the first event builds that client. A registration reply is
 * passed to the optional callback by the private success consumers.
 */
package com.velbeno.ringtone.api

import android.text.TextUtils
import com.kwai.retrofit.response.ResponseMapper
import com.velbeno.gifshow.push.PushChannel
import com.velbeno.gifshow.push.PushSdk
import com.velbeno.gifshow.push.api.PushListener
import com.velbeno.gifshow.push.model.PushMessageData
import com.velbeno.gifshow.push.model.PushRegisterResponse
import com.velbeno.ringtone.account.AccountManager
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

object PushHandler : PushListener {

    private class PushUnregisterSuccessConsumer<T>(private val callback: PushListener.RegisterCallback?) : Consumer<T> {

        /**
         * The cast relies on the stream having been mapped to PushRegisterResponse; a reply of any
         * other type would throw ClassCastException here.
         */
        override fun accept(response: T) {
            callback?.onRegistered(response as PushRegisterResponse)
        }
    }

    private class PushUnregisterErrorConsumer<T>(private val callback: PushListener.RegisterCallback?) : Consumer<T> {

        override fun accept(error: T) {

        }


    }

    private class PushRegisterErrorConsumer<T>(private val callback: PushListener.RegisterCallback?) : Consumer<T> {

        override fun accept(error: T) {

        }


    }

    private class PushRegisterSuccessConsumer<T>(private val callback: PushListener.RegisterCallback?) : Consumer<T> {

        override fun accept(response: T) {
            callback?.onRegistered(response as PushRegisterResponse)
        }
    }

    override fun onMessageHandled(pushChannel: PushChannel, pushMessageData: PushMessageData?, status: String) {
        // Nothing is reported when there is no message, or when its push info is null or empty.
        if (pushMessageData == null || TextUtils.isEmpty(pushMessageData.mPushInfo)) {
            PushSdk.getInstance()
            return
        }
        // Both consumers are empty, so the report's result and any error are dropped without
        // raising an unhandled-error crash.
        ApiServices.getPushApiService().reportPushHandled(pushMessageData.mPushInfo).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
    }

    override fun onMessageReceived(pushChannel: PushChannel, pushMessageData: PushMessageData?) {
        if (pushMessageData == null || TextUtils.isEmpty(pushMessageData.mPushInfo)) {
            PushSdk.getInstance()
            return
        }
        ApiServices.getPushApiService().reportPushReceived(pushMessageData.mPushInfo).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
    }


    override fun register(pushChannel: PushChannel, providerToken: String, callback: PushListener.RegisterCallback?) {
        if (TextUtils.isEmpty(providerToken)) {
            PushSdk.getInstance()
            return
        }
        // Login state picks the endpoint: the user token when logged in, the device token
        // otherwise. Both replies go through ResponseMapper before a consumer sees them.
        if (AccountManager.getInstance().hasLogin()) {
            ApiServices.getPushApiService().registerUserToken(pushChannel.mType, providerToken).map(ResponseMapper<PushRegisterResponse>()).subscribe(PushRegisterSuccessConsumer(callback), PushRegisterErrorConsumer(callback))
        } else {
            ApiServices.getPushApiService().registerDeviceToken(pushChannel.mType, providerToken).map(ResponseMapper<PushRegisterResponse>()).subscribe(PushUnregisterSuccessConsumer(callback), PushUnregisterErrorConsumer(callback))
        }

    }
}
