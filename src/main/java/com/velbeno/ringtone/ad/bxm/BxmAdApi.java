package com.velbeno.ringtone.ad.bxm;

import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.ringtone.response.BXMResponse;

import io.reactivex.n;

import retrofit2.b.f;
import retrofit2.b.t;

public interface BxmAdApi {
    /**
     * adPositionId is passed through unchanged; the result is wrapped in ApiResponse.
     */
    @f(a = "/adMaterialApi/getAdMaterial")
    n<ApiResponse<BXMResponse>> fetchAdMaterial(@t(a = "adPositionId") String adPositionId);
}
