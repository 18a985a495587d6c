/*
 * Holds the track list behind MusicPlayer: tracks stored by key, the list order, and a play order
 * derived from it for the current play mode. Lookups of the current, next and previous track go
 * through the play order and wrap around its ends. updateList ends by notifying a list change and
 * rebuilding the play order, and that rebuild reports the current track to the listener. Callers
 * that edit dataList directly must rebuild the play order afterwards.
 */
package com.kwai.app.component.music

import com.lorrenia.commonmodel.model.Music
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

internal class PlayDataList {
    private val separator: String = ","
    private val enabled = true
    val musicById = HashMap<String, Music>()
    val dataList = ArrayList<String>()
    /**
     * Order used for the current, next and previous lookups; it stays empty until rebuildPlayOrder
     * runs.
     */
    val playOrder = ArrayList<String>()
    var currentId = ""
    var playMode = 0L
    var disposable: Disposable? = null
    var listener: PlayListListener? = null

    companion object {
        /**
         * Tracks with the same id share one key, so adding one again replaces the stored
         * track instead of duplicating it.
         */
        fun toKey(track: Music) = "" + track.id
    }

    fun getCurrent(): Music? = getMusicAt(currentIndex)

    fun getNext(): Music? = getMusicAt(currentIndex + 1)

    fun getPrevious(): Music? = getMusicAt(currentIndex - 1)

    fun moveToNext(): Music? {
        val next = getNext()
        if (next != null) {
            currentId = toKey(next)
            notifyCurrentChanged(true)
        }
        return next
    }

    fun updateList(list: List<Music>) {
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
            disposable = null
        }
        if (list.isEmpty()) {
            return
        } else if (dataList.isEmpty()) {
            currentId = ""
        }
        val newKeys = ArrayList<String>()
        // Storing by key replaces any earlier track that has the same id.
        newKeys += list.map { toKey(it).apply { musicById[this] = it } }
        // Example: with list [a,b,c], current b and new tracks [c,d], the result is [a,b,c,d]. If
        // the current key is missing, the new tracks go first; if it is last, they go at the end.
        val index = dataList.indexOf(currentId)
        if (index < 0) {
            dataList.removeAll(newKeys)
            dataList.addAll(0, newKeys)
        } else if (index >= dataList.size - 1) {
            dataList.removeAll(newKeys)
            dataList.addAll(newKeys)
        } else {
            val keys = ArrayList(dataList.subList(0, index + 1).filter { !newKeys.contains(it) })
            keys += newKeys
            keys += dataList.subList(index + 1, dataList.size).filter { !newKeys.contains(it) }
            dataList.clear()
            dataList.addAll(keys)
        }
        // Falls back to the first key when the current one is no longer in the list.
        currentId = dataList[Math.max(0, dataList.indexOf(currentId))]
        notifyListChanged()
        rebuildPlayOrder()
    }

    fun rebuildPlayOrder() {
        playOrder.clear()
        // 0: in order, 1: repeat one, 2: shuffled with the current track first
        when (playMode) {
            2L -> {
                playOrder.addAll(dataList)
                playOrder.remove(currentId)
                Collections.shuffle(playOrder)
                playOrder.add(0, currentId)
            }
            1L -> {
                playOrder.addAll(dataList)
            }
            0L -> playOrder.addAll(dataList)
        }
        // Reports the current track without restart, so the listener reopens it only if it
        // changed.
        notifyCurrentChanged(false)
    }

    fun getMusicList(): List<Music> = dataList.mapNotNull { musicById[it] }

    private fun getMusicAt(index: Int): Music? {
        return if (playOrder.isNotEmpty()) {
            val size = playOrder.size
            // Wraps around: with three tracks, next of index 2 is (3+3)%3 = 0, and previous of
            // index 0 is (-1+3)%3 = 2.
            val i = if (size > 0) (index + size) % size else 0
            musicById[playOrder[i]]
        } else null
    }

    fun notifyCurrentChanged(shouldRestart: Boolean) {
        listener?.apply { onCurrentChanged(getCurrent(), getNext(), shouldRestart) }
    }

    fun notifyListChanged() {
        listener?.apply { onListChanged() }
    }

    /**
     * A current key missing from the play order counts as index 0.
     */
    private val currentIndex get() = Math.max(0, playOrder.indexOf(currentId))

    internal interface PlayListListener {
        fun onListChanged()

        fun onCurrentChanged(current: Music?, next: Music?, shouldRestart: Boolean)
    }
}
