/*
 * Loads a board's ringtone feeds as one unpaged list: each fetch calls the board url with the
 * current user id and a cursor, delays the result one second, maps the response and converts it to
 * playable items through RingtoneListTransformer.
 */
package com.velbeno.ringtone.home.board

import com.kwai.app.common.utils.delay
import com.kwai.app.component.music.PlayableItem
import com.kwai.retrofit.page.PageList
import com.kwai.retrofit.response.ResponseMapper
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiServices
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlViewModel
import com.velbeno.ringtone.play.RingtoneListTransformer
import com.velbeno.ringtone.play.StablePlayableListResponse
import io.reactivex.Observable

class NormalBoardListControlViewModel constructor(private val boardUrl: String?) : PlayableFeedsListControlViewModel() {

    override fun createPageList(): PageList<StablePlayableListResponse<RingtoneFeed>, PlayableItem<RingtoneFeed>> {
        return object : PageList<StablePlayableListResponse<RingtoneFeed>, PlayableItem<RingtoneFeed>>() {

            override fun isPaged(): Boolean {
                return false
            }

            override fun fetch(): Observable<StablePlayableListResponse<RingtoneFeed>> {
                // A null board url is sent as an empty string; the cursor is null on the first
                // page or before any response, otherwise the last response's pcursor, and 30 items
                // are asked for.
                return ApiServices.apiService
                        .fetchRingtonesFromUrl(
                                boardUrl ?: "", AccountManager.getInstance().userId,
                                if (isFirstPage || lastResponse == null) null else lastResponse!!.pcursor, 30)
                        .delay(1000)
                        .map(ResponseMapper())
                        .compose(RingtoneListTransformer())
            }
        }
    }
}
