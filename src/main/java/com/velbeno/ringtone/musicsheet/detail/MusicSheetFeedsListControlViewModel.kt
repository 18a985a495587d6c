/*
 * Loads one music sheet's ringtones page by page and wraps ringtone feeds in sheet-aware item view
 * models. Each request asks for 50 items and waits at least one second. The response is then
 * unwrapped and passed through the ringtone list transformer before it reaches the list.
 */
package com.velbeno.ringtone.musicsheet.detail

import com.kwai.common.rx.utils.delayAtLeast
import com.kwai.common.rx.utils.mapAs
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.ringtoneFeedHash
import com.velbeno.ringtone.play.RingtoneListTransformer
import io.reactivex.Observable

/** 歌单详情页，音乐列表栏 */
class MusicSheetFeedsListControlViewModel(
    val musicSheet: MusicSheet
) : PlayableFeedsListControlViewModel() {

    override fun createRequest(): Observable<out CursorResponse<Any>> {
        // The cursor of the last response is sent only on later pages. The first page, or a
        // missing previous response, sends null and starts from the beginning.
        return ApiServiceManager.apiService.getMusicSheetRingtones(musicSheet.id, if (!isFirstPage() && lastResponse != null) lastResponse?.cursor else null, 50)
                .delayAtLeast(1000L)
                .map(ModelUnwrapper())
                .compose(RingtoneListTransformer())
    }

    public override fun createViewModel(dataItem: Any, i: Int): BaseViewModel {
        return when (i) {
            // Ringtone rows receive the sheet and this list model; every other view type falls
            // back to the parent's models.
            ringtoneFeedHash -> MusicSheetFeedItemControlViewModel(
                musicSheet,
                dataItem.mapAs(),
                this.mapAs())
            else -> super.createViewModel(dataItem, i)
        }
    }

}
