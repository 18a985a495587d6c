/*
 * Supplies the per-page request for a paged list of comment notifications built on
 * RetrofitPageList. Each request carries the pcursor of the latest response and asks for 30 items.
 */
package com.velbeno.ringtone.notice.controlviews

import com.kwai.retrofit.paging.RetrofitPageList
import com.kwai.retrofit.response.ResponseFunction
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.CommentNotifyItem
import com.velbeno.ringtone.entity.CommentNotifyResponse
import io.reactivex.Observable

class CommentNoticeFetcher: RetrofitPageList<CommentNotifyResponse, CommentNotifyItem>() {

    /**
     * When there is no earlier response, even past the first page, the cursor is null, so the
     * request then matches a first-page request. The raw response is mapped through
     * ResponseFunction before it is returned.
     */
    override fun onCreateRequest(): Observable<CommentNotifyResponse> {
        // Continue from the previous page's cursor unless loading the first page
        return ApiServiceManager.getApiService()
            .getCommentNotices(if (!isFirstPage() && latestResponse()!=null) latestResponse()!!.pcursor else null, 30)
            .map(ResponseFunction())
    }
}
