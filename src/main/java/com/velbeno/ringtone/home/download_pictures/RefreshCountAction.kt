/*
 * Broadcasts a RefreshDownloadPicturesCountEvent on the app event bus each time it runs.
 */
package com.velbeno.ringtone.home.download_pictures

import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.gifshow.rxbus.event.RefreshDownloadPicturesCountEvent
import io.reactivex.functions.Action

object RefreshCountAction : Action {
    override fun run() {
        RxEventBus.post(RefreshDownloadPicturesCountEvent())
    }
}
