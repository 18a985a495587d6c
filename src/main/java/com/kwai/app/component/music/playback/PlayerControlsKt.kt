/*
 * MusicPlayer extension helpers, where moving to the previous or next item is always followed by
 * start.
 */
package com.kwai.app.component.music.playback

import com.kwai.app.component.music.MusicPlayer

/**
 * 改变播放模式
 * @param mode 播放模式
 */
fun MusicPlayer.applyPlayMode(mode: Long) {
    setPlayMode(mode)
}

/**
 * 播放上一首
 */
fun MusicPlayer.playPrevious() {
    previous()
    start()
}

/**
 * 播放下一首
 */
fun MusicPlayer.playNext() {
    next()
    start()
}
