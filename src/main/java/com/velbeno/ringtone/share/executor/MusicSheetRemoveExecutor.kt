/*
 * Extends the base executor with one extra action, which removes the feed's ringtone from a music
 * sheet on the server. handleAction lets the base class react first, then sends the removal
 * request behind a cancelable loading dialog. On success it shows a toast and posts a
 * RingtoneOpEvent on the event bus.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity

import com.trello.rxlifecycle2.android.ActivityEvent
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.retrofit.model.ApiResponse
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MusicSheetRemoveExecutor(fragmentActivity: FragmentActivity,
                               private val musicSheet: MusicSheet,
                               ringtoneFeed: RingtoneFeed)
    : ShareExecutor(fragmentActivity, ringtoneFeed) {

    /**
     * The base handler runs for every action, so this subclass only adds the removal branch on top
     * of the inherited ones.
     */
    override fun handleAction(action: Int): ShareExecutor {
        super.handleAction(action)
        when (action) {
            R.string.remove_ringtone_from_music_sheet -> showDeleteConfirm()
        }
        return this
    }

    private fun showDeleteConfirm() {
        // The request goes out at once, with no prompt. It runs on the io scheduler, and results
        // are observed on the main thread for the toast and the bus post. The activity must be a
        // BaseActivity or the cast throws. The stream is bound to DESTROY, so it stops when the
        // activity is destroyed.
        val disposable = ApiManager.apiService.removeRingtoneFromMusicSheet(musicSheet.id, feed.id)
                .compose(RxLoadingTransformer<ApiResponse<ActionResponse>>(
                        RxLoadingTransformer.Builder(activity as BaseActivity).setCancelable(true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent<ApiResponse<ActionResponse>>(ActivityEvent.DESTROY))
                .subscribe(
                        Consumer<ApiResponse<ActionResponse>> {
                            ToastUtils.show(R.string.remove_ringtone_from_music_sheet_success)
                            // Other subscribers holding this feed learn of the removal through
                            // this event. Failures go to ErrorConsumer instead and post nothing.
                            RxEventBus.RxBusHolder.post(RingtoneOpEvent(feed, RingtoneOp.REMOVE_FROM_MUSIC_SHEET))
                        }, ErrorConsumer(activity))
        RxDisposables.add(disposable)
    }
}
