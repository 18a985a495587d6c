/*
 * Supplies the paged data for the followed-feeds list, handing the base view model a request
 * through createPager. Each page call sends the current user id, a cursor and a page size of 30 to
 * followedFeeds. The result then passes through minDelay(1000), is mapped with ResponseMapper and
 * is composed with PlayDataTransformer into playable items. A refresh drops the cursor, while
 * later pages continue from the last response's pcursor.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import com.kwai.app.common.utils.delay as minDelay
import com.kwai.app.component.music.PlayableItem
import com.kwai.retrofit.paging.PageRequest
import com.kwai.retrofit.response.ResponseMapper
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.play.PlayDataTransformer
import com.velbeno.ringtone.play.StablePlayableListResponse
import io.reactivex.Observable

class FollowedFeedsListControlViewModel : PlayableFeedsListControlViewModel() {

    class FollowedFeedsRequest : PageRequest<StablePlayableListResponse<RingtoneFeed>, PlayableItem<RingtoneFeed>>() {
        /**
         * Returning false opts this pager out of response caching.
         */
        override fun isCacheEnabled(): Boolean {
            return false
        }

        override fun createObservable(): Observable<StablePlayableListResponse<RingtoneFeed>> {
            // A refresh sends a null cursor so loading starts over, and a missing last response
            // also sends null; otherwise the last response's pcursor continues after the page
            // already loaded.
            val observable = ApiManager.apiService.followedFeeds(
                    AccountManager.getInstance().userId,
                    if (isRefreshing) null else lastResponse()?.pcursor,
                    30)
                    .minDelay(1000)
                    .map(ResponseMapper())
                    .compose(PlayDataTransformer())

            return observable
        }
    }

    /**
     * A new request is built on each call, so no cursor carries over from an earlier pager.
     */
    override fun createPager(): PageRequest<StablePlayableListResponse<RingtoneFeed>, PlayableItem<RingtoneFeed>> {
        return FollowedFeedsRequest()
    }
}
