/*
 * Handles the remove-from-sheet menu item by asking the API to drop this feed from this music
 * sheet. On success it shows a toast and posts a RingtoneEvent with REMOVE_FROM_MUSIC_SHEET on the
 * default EventBus.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity
import com.kwai.app.toast.Toaster
import com.solmetix.android.ringtone.R
import com.velbeno.app.RxLoadingTransformer
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.ringtone.api.ApiServices
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class RemoveFromSheetExecutor(activity: FragmentActivity,
                              private val musicSheet: MusicSheet,
                              private val ringtoneFeed: RingtoneFeed) : ShareExecutor(activity, ringtoneFeed) {

  override fun performAction(item: Int): ShareExecutor {
    // Runs the base handling first for every item, including this one.
    super.performAction(item)
    when (item) {
      R.string.remove_ringtone_from_music_sheet -> {
        // Requires the activity to be a BaseActivity; any other FragmentActivity throws
        // ClassCastException here.
        val compatActivity = activity as BaseActivity
        val loadingBuilder = RxLoadingTransformer.Builder(compatActivity).setCancelable(true)
        // A cancelable loading dialog wraps the request, which runs on the IO scheduler, delivers
        // on the main thread and is bound to the activity's lifecycle; errors go to
        // ErrorToastConsumer.
        ApiServices.getApiService().removeRingtoneFromMusicSheet(musicSheet.id, ringtoneFeed.id).compose(
            RxLoadingTransformer(loadingBuilder)).subscribeOn(
            io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(
            compatActivity.bindToLifecycle()).subscribe(
            RemoveSuccessConsumer(this), ErrorToastConsumer(activity)
        )
      }
    }

    // Returns itself so calls can be chained.
    return this
  }

  private class RemoveSuccessConsumer(private val executor: RemoveFromSheetExecutor) : Consumer<Any> {

    override fun accept(o: Any) {
      Toaster.showShort(R.string.remove_ringtone_from_music_sheet_success)
      // 移除成功后发送事件
      EventBus.getDefault().post(RingtoneEvent(executor.ringtoneFeed, RingtoneOp.REMOVE_FROM_MUSIC_SHEET))
    }
  }
}
