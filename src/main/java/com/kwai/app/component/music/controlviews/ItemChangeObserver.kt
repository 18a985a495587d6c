/*
 * Watches the selected playable item and asks the player to play it only when it differs from the
 * player's current one.
 */
package com.kwai.app.component.music.controlviews

import android.arch.lifecycle.Observer

import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.PlayableItem

/**
 * 数据更改监听
 */
class ItemChangeObserver(private val player: MusicListPlayer) : Observer<PlayableItem<*>?> {

    override fun onChanged(it: PlayableItem<*>?) {
        //如果不同，播放选中的
        if (player.currentPlayable != it) {
            // A null value still reaches playItem whenever the current item is non-null.
            player.playItem(it, true)
        }
    }
}
