/*
 * Supplies the hot ranking data for a board list: createPager returns a new private HotBoardLoader
 * that fetches pages from getKwaiTikTokRanking for the current user and converts each reply into
 * playable ringtone feeds.
 */
package com.velbeno.ringtone.home.board

import com.kwai.app.common.utils.LoadingUtils
import com.kwai.app.component.music.PlayableItem
import com.kwai.retrofit.pager.RetrofitPager
import com.kwai.retrofit.response.ResponseFunction
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlViewModel
import com.velbeno.ringtone.play.PlayDataTransformer
import com.velbeno.ringtone.play.StablePlayableListResponse
import com.velbeno.ringtone.response.RingtoneListResponse
import io.reactivex.Observable

class HotBoardListControlViewModel: PlayableFeedsListControlViewModel() {

    override fun createPager(): RetrofitPager<StablePlayableListResponse<RingtoneFeed>, PlayableItem<RingtoneFeed>>? {
        return HotBoardLoader()
    }

    private class HotBoardLoader : RetrofitPager<StablePlayableListResponse<RingtoneFeed>, PlayableItem<RingtoneFeed>>() {

        override fun requestPage(): Observable<StablePlayableListResponse<RingtoneFeed>> {
            // The cursor is null on the first page or when no earlier response is held in value,
            // and otherwise is that response's pcursor; each request asks for 30 items.
            val response = ApiManager.get().getKwaiTikTokRanking(AccountManager.get().getUserId(),
                if (!isFirstPage && value != null) value!!.pcursor else null, 30)
            return LoadingUtils.ensureMinDuration(response, 1000L)
                .map(ResponseFunction<RingtoneListResponse>())
                .compose(PlayDataTransformer<StablePlayableListResponse<RingtoneFeed>>())
        }

        /**
         * Returns false, so RetrofitPager is told not to cache this board's pages.
         */
        override fun isCacheEnabled(): Boolean {
            return false
        }

    }
}
