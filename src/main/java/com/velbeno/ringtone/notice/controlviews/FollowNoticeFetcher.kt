/*
 * Builds each page request for a paged list of follow notifications on top of RetrofitPageList.
 * The cursor comes from the most recent response, and the page size is fixed at 30.
 */
package com.velbeno.ringtone.notice.controlviews

import com.kwai.retrofit.paging.RetrofitPageList
import com.kwai.retrofit.response.ResponseFunction
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.FollowNotifyItem
import com.velbeno.ringtone.entity.FollowNotifyResponse
import io.reactivex.Observable

class FollowNoticeFetcher: RetrofitPageList<FollowNotifyResponse, FollowNotifyItem>() {
    /**
     * A null cursor is sent on the first page or when latestResponse() is null. Only later pages
     * with a stored response pass its pcursor. The result is mapped through ResponseFunction.
     */
    override fun onCreateRequest(): Observable<FollowNotifyResponse> {
        // Continue from the previous page's cursor unless loading the first page
        return ApiServiceManager.getApiService()
            .getFollowNotices(if (!isFirstPage() && latestResponse() != null) latestResponse()!!.pcursor else null, 30)
            .map(ResponseFunction())
    }
}
