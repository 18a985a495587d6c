package com.kwai.app.component.music

import android.os.Bundle
import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.kwai.utils.weak.listener.WeakListenerHolder

/**
 * The list player as its screens see it, and the listeners it tells.
 */
interface MusicPlayerCallbacks {

    fun interface MusicListChangeListener {
        fun onMusicListChanged(oldList: List<PlayableItem<Any>>, newList: List<PlayableItem<Any>>)
    }

    /** Implementers override either form; the player calls onPlayableItemChanged. */
    interface PlayableItemChangeListener {
        fun onPlayableItemChanged(old: PlayableItem<*>?, new: PlayableItem<*>?) = onItemChanged(old, new)

        fun onItemChanged(previous: PlayableItem<*>?, current: PlayableItem<*>?) {}
    }

    fun interface PlayModeChangeListener {
        fun onPlayModeChanged(playMode: Long)
    }

    fun setMusicList(pageList: LoadMorePageListCVM?, index: Int, extra: Bundle?)

    fun getAllItems(): List<PlayableItem<Any>>

    fun getCurrentItem(): PlayableItem<Any>?

    fun playItem(item: PlayableItem<*>?, playWhenReady: Boolean)

    val playingChangeListeners: WeakListenerHolder<PlayableItemChangeListener>
}
