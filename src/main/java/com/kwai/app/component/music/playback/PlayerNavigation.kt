/*
 * Moves the player to its next or previous item, then calls start in the callback given to
 * subscribeOrLog.
 */
package com.kwai.app.component.music.playback

import com.kwai.app.component.music.AbstractMusicPlayer
import com.kwai.common.rx.utils.subscribeOrLog

fun AbstractMusicPlayer.playNext() {
    this.next().subscribeOrLog { this.start() }
}

fun AbstractMusicPlayer.playPrevious() {
    this.previous().subscribeOrLog { start() }
}
