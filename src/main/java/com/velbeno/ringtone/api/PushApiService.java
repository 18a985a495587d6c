package com.velbeno.ringtone.api;

import com.velbeno.gifshow.push.model.PushRegisterResponse;
import com.velbeno.retrofit.model.ActionResponse;
import com.velbeno.retrofit.model.ApiResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The push backend: token registration (for the device, or for the signed-in user) and the
 * received / handled reports of a push message.
 */
public interface PushApiService {

    @FormUrlEncoded
    @POST("/rest/infra/push/token/device")
    Observable<ApiResponse<PushRegisterResponse>> registerDeviceToken(
            @Field("provider") int provider,
            @Field("providerToken") String providerToken);

    @FormUrlEncoded
    @POST("/rest/infra/push/token/user")
    Observable<ApiResponse<PushRegisterResponse>> registerUserToken(
            @Field("provider") int provider,
            @Field("providerToken") String providerToken);

    @FormUrlEncoded
    @POST("/rest/infra/push/stat/received")
    Observable<ApiResponse<ActionResponse>> reportPushReceived(@Field("pushInfo") String pushInfo);

    @FormUrlEncoded
    @POST("/rest/infra/push/stat/handled")
    Observable<ApiResponse<ActionResponse>> reportPushHandled(@Field("pushInfo") String pushInfo);
}
