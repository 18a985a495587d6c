/*
 * Works like the collected-sheets tab, but requests getCreatedMusicSheets for the given user: 30
 * sheets per page from nextCursor(), unwrapped, with any error swapped for an empty-constructed
 * MusicSheetListResponse. It subscribes on io and observes on the main thread.
 */
package com.velbeno.ringtone.musicsheet

import com.kwai.common.rx.utils.withMinDelay
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.response.MusicSheetListResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CreatedByMeMusicSheetTabLCVM(val userId: String) : MusicSheetTabListControlViewModel() {
    override fun createRequest(): Observable<out CursorResponse<MusicSheet>> {
        return ApiServiceManager.getApiService().getCreatedMusicSheets(userId, nextCursor(), 30)
                .map(ModelUnwrapper())
                .onErrorResumeNext(Observable.just(MusicSheetListResponse()))
                .withMinDelay(50L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
