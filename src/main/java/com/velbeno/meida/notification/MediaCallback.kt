/*
 * Forwards the media session's play, pause, skip-to-next and skip-to-previous callbacks to
 * PlayerControllerImp. Every other callback, such as stop or seek, keeps the empty default from
 * MediaSessionCompat.Callback.
 */
package com.velbeno.meida.notification

import android.support.v4.media.session.MediaSessionCompat
import com.kwai.app.component.music.playback.playNext
import com.kwai.app.component.music.playback.playPrevious
import com.velbeno.meida.PlayerControllerImp

class MediaCallback : MediaSessionCompat.Callback() {
    override fun onPlay() {
        PlayerControllerImp.start()
    }

    override fun onPause() {
        PlayerControllerImp.pause()
    }

    override fun onSkipToNext() {
        PlayerControllerImp.playNext()
    }

    override fun onSkipToPrevious() {
        PlayerControllerImp.playPrevious()
    }

}
