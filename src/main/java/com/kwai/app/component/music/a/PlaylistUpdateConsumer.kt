/*
 * An RxJava consumer that loads each emitted list into the player at a fixed index and starts
 * playback.
 */
package com.kwai.app.component.music.a

import com.kwai.app.component.music.BaseMusicPlayer
import com.kwai.app.component.music.PlayableItem
import io.reactivex.functions.Consumer

class PlaylistUpdateConsumer<T>(private val player: BaseMusicPlayer, private val index: Int) : Consumer<T> {
    override fun accept(t: T) {
        // The emitted value must be a List, or this cast throws ClassCastException.
        val lst = t as List<PlayableItem<*>>
        player.update(lst, index)
        player.start()
    }

}
