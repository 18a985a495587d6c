/*
 * RxJava Action run when a ringtone download finishes: broadcasts a DOWNLOAD_COMPLETE event on the
 * bus, shows a success toast, then passes the ringtone to the playback actions.
 */
package com.velbeno.meida

import android.widget.Toast
import com.velbeno.gifshow.rxbus.RxBus
import com.velbeno.gifshow.rxbus.event.RingtoneFeedOpEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.ringtone.RingtonePlaybackActions
import io.reactivex.functions.Action

internal class DownloadCompleteHandler(private val ringtone: RingtoneFeed) : Action {
    override fun run() {
        // Bus subscribers are notified before the toast and the playback step run.
        RxBus.post(RingtoneFeedOpEvent(ringtone, RingtoneOp.DOWNLOAD_COMPLETE))
        Toast.makeText(Application.getAppContext(), "下载成功", Toast.LENGTH_SHORT).show()

        RingtonePlaybackActions.onDownloadCompleted(ringtone)
    }
}
