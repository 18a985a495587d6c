/*
 * A Consumer that hands its value, taken as a list of PlayableItem, to the player at the stored
 * index, then starts playback.
 */
package com.kwai.app.component.music.extensions

import com.kwai.app.component.music.MusicPlayer
import com.kwai.app.component.music.PlayableItem
import io.reactivex.functions.Consumer

class UpdateAndStartConsumer<T> constructor(private val player: MusicPlayer, private val index: Int) : Consumer<T> {
    override fun accept(t: T) {
        // The cast is unchecked: a non-List value throws here, but a List of other elements
        // passes.
        val list = t as List<PlayableItem<*>>
        player.update(list, index)
        player.start()
    }
}
