/*
 * Supplies recommended music sheets for the search screen. getRecommendMusicSheets builds the
 * request, and createChild turns a stored sheet id into a new item view model.
 */
package com.velbeno.ringtone.search.controlviews.model

import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.kwai.common.rx.utils.RxDelay
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.MusicSheetItemControlViewModel
import com.velbeno.ringtone.response.MusicSheetListResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecommendMusicSheetListControlViewModel : ListControlViewModel2<MusicSheetItemControlViewModel, MusicSheet>()  {
    override fun createChild(id: Long): MusicSheetItemControlViewModel {
        return getMusicSheetItemViewModel(id)
    }

    /**
     * id must be in idToItemMap, otherwise the !! throws. Each call builds a new item view model.
     */
    fun getMusicSheetItemViewModel(id: Long): MusicSheetItemControlViewModel {
        val musicSheet = idToItemMap[id]!!
        return MusicSheetItemControlViewModel(musicSheet)
    }

    fun getRecommendMusicSheets(): Observable<MusicSheetListResponse> {
        val observable = `ApiServiceManager`.apiService.recommendedMusicSheets
        // Wraps the request with RxDelay.delay and 300L, unwraps it with ModelUnwrapper, runs it
        // on io and delivers results on the main thread to whoever subscribes.
        return RxDelay.delay(observable, 300L)
                .map(ModelUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
