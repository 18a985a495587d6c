/*
 * Holds the list of music sheets the current user has collected and builds one item view model per
 * sheet id. fetchCollectedSheets requests the favorite sheets on the io scheduler and delivers the
 * mapped response on the main thread. Any error is replaced with a default-constructed response,
 * so subscribers receive a value instead of an error.
 */
package com.velbeno.ringtone.home.controlviews.my

import com.kwai.app.common.utils.ObservableValue
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.MusicSheetItemControlViewModel
import com.velbeno.ringtone.response.MusicSheetListResponse
import com.kwai.retrofit.response.ResponseMapper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyProfileCollectMusicSheetListControlViewModel : ListControlViewModel2<MusicSheetItemControlViewModel, MusicSheet>() {
    val collectedSheetCache = ObservableValue<Long>(0)

    override fun createChild(id: Long): MusicSheetItemControlViewModel {
        // The id must already be in idToItemMap, because an unknown id throws here.
        val item = idToItemMap[id]!!
        val sheet = item
        return MusicSheetItemControlViewModel(sheet)
    }

    var loadedCount:Long=0
    companion object {
        @JvmStatic
        fun fetchCollectedSheets(): Observable<MusicSheetListResponse> {
            val onErrorResumeNext = ApiManager.apiService
                    .getFavoriteMusicSheets(AccountManager.instance.userId, null, 4)
                    .map(ResponseMapper())
                    .onErrorResumeNext(Observable.just(MusicSheetListResponse()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

            return onErrorResumeNext
        }
    }
}
