/*
 * Step MusicPlayer to the next or previous item, then call start.
 */
package com.kwai.app.component.music.extensions

import com.kwai.app.component.music.MusicPlayer

/**
 * 播放下一首.并且自动开始播放
 */
fun MusicPlayer.playNext() {
    next()
    start()
}

/**
 * 播放上一首,并且自动开始播放
 */
fun MusicPlayer.playPrevious() {
    previous()
    start()
}
