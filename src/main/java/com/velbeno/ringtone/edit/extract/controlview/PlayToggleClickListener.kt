/*
 * Toggles preview playback. It pauses the shared MusicListPlayer, then flips loadingState and
 * pauses or starts the downloader, and the new value updates the button icon through
 * PlayingStateObserver.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.view.View
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.bizlog.BizLog

internal class PlayToggleClickListener(private val control:OnlineExtractControlView) : View.OnClickListener {
    override fun onClick(v: View?) {
        BizLog.logEvent("SNIFF_SUCCESS_CLICK_AUDITION")
        MusicListPlayer.getInstance().player.pause()
        // A null state counts as not playing, so the first tap starts playback.
        if (control.model?.loadingState?.value == true) {
            control.model?.loadingState?.value = false
            control.model?.downloader?.pause()?.subscribe()
        } else {
            control.model?.loadingState?.value = true
            control.model?.downloader?.start()?.subscribe()
        }
    }
}
