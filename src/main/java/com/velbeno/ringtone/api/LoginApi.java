/*
 * Declares the sign-in and social-account endpoints for Retrofit. All nine are form-encoded POSTs
 * under /pass/ringtone, and each returns a cold Observable that wraps the reply in ApiResponse.
 * Every call except sendSmsCode sends a sid field, so callers must have that value before any
 * login or binding request.
 */
package com.velbeno.ringtone.api;

import com.velbeno.retrofit.model.ActionResponse;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.ringtone.entity.LoginResponse;
import com.velbeno.ringtone.response.PlatformLoginResponse;
import com.velbeno.ringtone.response.SnsInfoResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApi {

    /**
     * This is the only endpoint here without sid. The int type is sent as decimal text in the form
     * body.
     */
    @FormUrlEncoded
    @POST("/pass/ringtone/sms/code")
    Observable<ApiResponse<ActionResponse>> sendSmsCode(
            @Field("type") int type,
            @Field("countryCode") String countryCode,
            @Field("phone") String phone);

    @FormUrlEncoded
    @POST("/pass/ringtone/login/passToken")
    Observable<ApiResponse<LoginResponse>> loginWithPassToken(@Field("sid") String sid);

    /**
     * Here type is a String. In sendSmsCode the field of the same name is an int.
     */
    @FormUrlEncoded
    @POST("/pass/ringtone/sns/unbind")
    Observable<ApiResponse<ActionResponse>> unbindSns(@Field("sid") String sid, @Field("type") String type);

    /**
     * Shares its reply type with loginWithSnsCode below. The two differ only in sending
     * accessToken rather than code.
     */
    @FormUrlEncoded
    @POST("/pass/ringtone/sns/login/accessToken")
    Observable<ApiResponse<PlatformLoginResponse>> loginWithSnsAccessToken(
            @Field("sid") String sid,
            @Field("appId") String authAppId,
            @Field("accessToken") String accessToken);

    /**
     * Retrofit omits any field passed as null from the form, so a null sid or smsCode means that
     * field is never sent.
     */
    @FormUrlEncoded
    @POST("/pass/ringtone/login/mobileCode")
    Observable<ApiResponse<LoginResponse>> loginWithMobileCode(
            @Field("countryCode") String countryCode,
            @Field("phone") String phone,
            @Field("sid") String sid,
            @Field("smsCode") String smsCode);

    @FormUrlEncoded
    @POST("/pass/ringtone/sns/info")
    Observable<ApiResponse<SnsInfoResponse>> getSnsInfo(@Field("sid") String sid);

    @FormUrlEncoded
    @POST("/pass/ringtone/sns/login/code")
    Observable<ApiResponse<PlatformLoginResponse>> loginWithSnsCode(
            @Field("sid") String sid,
            @Field("appId") String authAppId,
            @Field("code") String code);

    /**
     * Takes the same fields as loginWithSnsCode, but posts to the bind path and gets back a plain
     * ActionResponse with no login data.
     */
    @FormUrlEncoded
    @POST("/pass/ringtone/sns/bind/code")
    Observable<ApiResponse<ActionResponse>> bindSnsCode(
            @Field("sid") String sid,
            @Field("appId") String authAppId,
            @Field("code") String code);

    /**
     * Exchanges the stored passToken (sent with the common params) for fresh session tokens.
     */
    @FormUrlEncoded
    @POST("/pass/ringtone/token/refresh")
    Observable<ApiResponse<LoginResponse>> refreshToken(@Field("sid") String sid);
}
