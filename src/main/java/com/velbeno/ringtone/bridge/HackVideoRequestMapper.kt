/*
 * Turns a URL into a getVideoInfo request passed through ResponseFunction, so a concatMap step can
 * chain the request after redirect resolution.
 */
package com.velbeno.ringtone.bridge

import com.kwai.retrofit.response.ResponseFunction
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.HackVideoResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object HackVideoRequestMapper : Function<String, Observable<HackVideoResponse>> {

    override fun apply(url: String): Observable<HackVideoResponse> {
        return ApiManager.apiService.getVideoInfo(url)
                .map(ResponseFunction())
    }
}
