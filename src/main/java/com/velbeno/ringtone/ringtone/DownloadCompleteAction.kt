/*
 * Runs as the completion action of a ringtone download. It raises the feed's download count by
 * one, posts a DOWNLOAD_COMPLETE event on the bus for listeners, then logs the download.
 */
package com.velbeno.ringtone.ringtone

import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.log.ringtone.logDownloadAction
import io.reactivex.functions.Action

class DownloadCompleteAction(private val feed: RingtoneFeed) : Action {
    override fun run() {
        // When counts is null the safe call skips the whole assignment.
        feed.counts?.downloadCount = feed.counts?.downloadCount?.plus(1) ?: 0
        RxEventBus.post(RingtoneOpEvent(feed, RingtoneOp.DOWNLOAD_COMPLETE))
        feed.logDownloadAction()
    }
}
