/*
 * Keeps one music sheet's favorite state as LiveData, seeded from the sheet, and changes it
 * through the API. favorite and unfavorite run their request on the io scheduler and handle
 * results on the main thread. On success they set the LiveData and the sheet's own flag to the new
 * value and post a matching event bus event. Errors go to ErrorConsumer, and on completion a toast
 * confirms the action.
 */
package com.velbeno.ringtone.musicsheet.detail

import android.arch.lifecycle.MutableLiveData
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.rxbus.event.AddFavoriteMusicSheetEvent
import com.velbeno.gifshow.rxbus.event.RemoveFavoriteMusicSheetEvent
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MusicSheetDetailViewModel(val musicSheet : MusicSheet)
    : BaseViewModel() {
    val favorited = MutableLiveData<Boolean>()
    /** The same state under the name the header view reads. */
    val isFavorited get() = favorited
    
    init {
        // Set once at construction from the entity, so the header starts with the sheet's current
        // state.
        favorited.value = musicSheet.isFavorited
    }

    fun favorite() {
        RxDisposables.add(
                ApiManager.apiService
                        .addMusicSheetFavorite(musicSheet.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe (Consumer {
                            // Changes only after the server succeeds; the entity is updated too,
                            // so later readers of musicSheet agree with the LiveData.
                            favorited.value = true
                            musicSheet.isFavorited = true
                            RxEventBus.post(AddFavoriteMusicSheetEvent(musicSheet))
                            },
                            ErrorConsumer(Application.getAppContext()),
                            CollectSuccessAction))
    }

    fun unfavorite() {
        RxDisposables.add(
                ApiManager.apiService
                        .removeMusicSheetFavorite(musicSheet.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                                        // Mirrors favorite(): LiveData and entity both go to false
                                        // before the remove event is posted.
                                        favorited.value = false
                                        musicSheet.isFavorited = false
                                        RxEventBus.post(RemoveFavoriteMusicSheetEvent(musicSheet)) },
                                ErrorConsumer(Application.getAppContext()),
                                CancelCollectSuccessAction))
    }

    /**
     * Stateless singletons, so both requests reuse the same toast actions.
     */
    private object CollectSuccessAction : Action {
        override fun run() {
            ToastUtils.show(R.string.collect_music_sheet_success)
        }
    }

    private object CancelCollectSuccessAction : Action {
        override fun run() {
            ToastUtils.show(R.string.cancel_collect_music_sheet_success)
        }
    }

}
