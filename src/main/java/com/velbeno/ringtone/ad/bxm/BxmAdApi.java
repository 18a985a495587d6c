/*
 * Retrofit service with one GET call that fetches ad material for a position id as an RxJava
 * Observable of wrapped responses.
 */
package com.velbeno.ringtone.ad.bxm;

import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.ringtone.response.BXMResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BxmAdApi {
    @GET("/adMaterialApi/getAdMaterial")
    Observable<ApiResponse<BXMResponse>> fetchAdMaterial(@Query("adPositionId") String adPositionId);
}
