/*
 * Holds the list of music sheets the current user has created and builds one item view model per
 * sheet id from idToItemMap. fetchCreatedSheets requests the created sheets on the io scheduler
 * and replaces any error with a default-constructed response. It then inserts a placeholder sheet
 * at the front of the items and delivers the result on the main thread.
 */
package com.velbeno.ringtone.home.controlviews.my

import com.kwai.app.common.utils.ObservableValue
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.kwai.retrofit.response.ResponseMapper
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.MusicSheetItemControlViewModel
import com.velbeno.ringtone.profile.controlviews.CreatedMusicSheetListViewModel
import com.velbeno.ringtone.response.MusicSheetListResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MyProfileCreateMusicSheetListControlViewModel : ListControlViewModel2<MusicSheetItemControlViewModel, MusicSheet>() {

    val createdSheetCache = ObservableValue<Long>(0)

    override fun createChild(id: Long): MusicSheetItemControlViewModel {
        // An id that is not in idToItemMap throws here.
        val item = idToItemMap[id]!!
        val sheet = item
        return MusicSheetItemControlViewModel(sheet)
    }

    var loadedCount:Long=0

    companion object {
        @JvmStatic
        fun fetchCreatedSheets(): Observable<MusicSheetListResponse> {
            val onErrorResumeNext = ApiManager.apiService
                    .getCreatedMusicSheets(AccountManager.instance.userId, null, 3)
                    .map(ResponseMapper())
                    .onErrorResumeNext(Observable.just(MusicSheetListResponse()))
                    .doOnNext(SheetListPrepender.instance)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

            return onErrorResumeNext
        }

        /**
         * Keeps no state, so one shared instance serves every fetch.
         */
        private class SheetListPrepender : Consumer<MusicSheetListResponse> {

            override fun accept(response: MusicSheetListResponse) {
                response.getItems().add(0, CreatedMusicSheetListViewModel.placeholderSheet)
            }

            companion object {

                val instance = SheetListPrepender()
            }
        }

    }


}
