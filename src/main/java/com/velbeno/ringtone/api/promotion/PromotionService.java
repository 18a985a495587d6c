package com.velbeno.ringtone.api.promotion;

import com.velbeno.retrofit.model.ActionResponse;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.ringtone.entity.ChestResponse;
import com.velbeno.ringtone.entity.RewardResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Coin tasks: rewards for watching ads, timer rounds, game and reading time, chests. Every
 * report carries a random key and the client time so a repeated request is recognised.
 */
public interface PromotionService {

    @FormUrlEncoded
    @POST("/rest/rtw/encourage/task/reward/claim")
    Observable<ApiResponse<RewardResponse>> claimReward(
            @Field("randomKey") String randomKey,
            @Field("ts") long time,
            @Field("rewardType") String rewardType,
            @Field("chestId") String chestId);

    @FormUrlEncoded
    @POST("/rest/rtw/encourage/task/wallpaper/reward")
    Observable<ApiResponse<RewardResponse>> fetchReward(
            @Field("randomKey") String randomKey,
            @Field("ts") long time);

    @GET
    Observable<ApiResponse<ChestResponse>> getChest(@Url String chestUrl);

    @FormUrlEncoded
    @POST("/rest/rtw/encourage/task/game/report")
    Observable<ApiResponse<ActionResponse>> reportGameTime(
            @Field("duration") long duration,
            @Field("randomKey") String randomKey,
            @Field("ts") long time);

    @FormUrlEncoded
    @POST("/rest/rtw/encourage/task/novel/report")
    Observable<ApiResponse<ActionResponse>> reportReadTime(
            @Field("duration") long duration,
            @Field("randomKey") String randomKey,
            @Field("ts") long time);

    @FormUrlEncoded
    @POST("/rest/rtw/encourage/task/timer/complete")
    Observable<ApiResponse<RewardResponse>> completeTimerTask(
            @Field("randomKey") String randomKey,
            @Field("ts") long time);

    @FormUrlEncoded
    @POST("/rest/rtw/encourage/task/timer/report")
    Observable<ApiResponse<ActionResponse>> reportTimerDuration(
            @Field("duration") long duration,
            @Field("randomKey") String randomKey,
            @Field("ts") long time);

    /** Coins a mini game grants the signed-in user; a repeated requestId is granted once. */
    @FormUrlEncoded
    @POST("/rest/rtw/encourage/task/game/coin")
    Observable<ApiResponse<ActionResponse>> requestCoin(
            @Field("coin") int coin,
            @Field("gameId") String gameId,
            @Field("requestType") int requestType,
            @Field("requestId") String requestId,
            @Field("userId") String userId,
            @Field("guid") String guid,
            @Field("token") String token);
}
