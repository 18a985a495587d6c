/*
 * Consumer that loads the received list into the player and starts playback from the fixed index.
 */
package com.kwai.app.component.music.playback

import com.kwai.app.component.music.MusicPlayer

import io.reactivex.functions.Consumer

/**
 * 更新列表并开始播放 [index] 的 Consumer
 */
class UpdateAndStartConsumer<T>(private val player: MusicPlayer,
                                private val index: Int) : Consumer<T> {
    override fun accept(t: T) {
        // A value that is not a List throws ClassCastException here.
        player.update(t as List<Any>, index)
        player.start()
    }
}
