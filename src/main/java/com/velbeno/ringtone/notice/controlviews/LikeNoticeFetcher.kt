/*
 * Creates the request for each page of like notifications in a RetrofitPageList. Each page after
 * the first passes on the pcursor of the previous response and asks for up to 30 items.
 */
package com.velbeno.ringtone.notice.controlviews

import com.kwai.retrofit.paging.RetrofitPageList
import com.kwai.retrofit.response.ResponseFunction
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.LikeNotifyItem
import com.velbeno.ringtone.entity.LikeNotifyResponse
import io.reactivex.Observable

class LikeNoticeFetcher: RetrofitPageList<LikeNotifyResponse, LikeNotifyItem>() {

    /**
     * The null check runs before the non-null assertion. So a missing response sends a null cursor
     * instead of throwing. The observable is then mapped through ResponseFunction.
     */
    override fun onCreateRequest(): Observable<LikeNotifyResponse> {
        // Continue from the previous page's cursor unless loading the first page
        return ApiServiceManager.getApiService()
            .getLikeNotices(if (!isFirstPage() && latestResponse() != null) latestResponse()!!.pcursor else null, 30)
            .map(ResponseFunction())
    }
}
