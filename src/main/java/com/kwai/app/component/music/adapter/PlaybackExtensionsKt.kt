/*
 * Wraps a paged list view model as a PlayerUpdate and adds small player helpers. The data source
 * keeps itemList, the Music already emitted, and convertedCount, the list item count already
 * handled. While loaded items remain unconverted, load converts them. Otherwise it registers a
 * NetworkCallback, requests a page and emits that page's Music once loading stops.
 * updateAndPlayByPlayableItems installs this source and starts playback.
 */
package com.kwai.app.component.music.adapter

import com.kwai.app.component.music.BaseMusicPlayer
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.PlayerUpdate
import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.velbeno.networking.listener.NetworkCallback
import com.lorrenia.commonmodel.model.Music
import io.reactivex.Observable

fun LoadMorePageListCVM.toDynamicDataSource(): PlayerUpdate {
    return object : PlayerUpdate {
        val itemList = arrayListOf<Music>()
        var convertedCount = 0
        override fun hasMore(): Boolean {
            // More is available while loaded items are still unconverted or the model reports
            // further pages.
            return convertedCount < this@toDynamicDataSource.itemCount || this@toDynamicDataSource.hasMore2()
        }

        // 已加载的数据还没取完时直接转换，否则触发下一页加载
        override fun load(): Observable<List<Music>> {
            return if (convertedCount < this@toDynamicDataSource.itemCount) {
                // Emits loaded PlayableItems not yet in itemList and appends them. Items that are not
                // PlayableItem, or whose toMusic is null, are dropped.
                Observable.fromCallable {
                    // convertedCount is set before converting, so a later load goes to the network
                    // branch.
                    convertedCount = this@toDynamicDataSource.itemCount
                    this@toDynamicDataSource.itemsOfType(PlayableItem::class.java).mapNotNull {
                        it.toMusic()
                    }.drop(itemList.size).apply {
                        forEach { itemList.add(it) }
                    }.toMutableList()
                }
            } else {
                Observable.create<List<Music>> { emitter ->
                    val callback = object : NetworkCallback {
                        override fun onResult(firstPage: Boolean, isLast: Boolean) {}

                        override fun onStateUpdate(firstPage: Boolean, isLoading: Boolean) {
                            // The update that starts loading is ignored; only the one that ends it
                            // is handled.
                            if (isLoading) return
                            // Only the latest response's items are used, so just the newly fetched
                            // page is emitted; a missing response emits an empty list.
                            val items = this@toDynamicDataSource.lastResponse?.items?.mapNotNull {
                                it as? PlayableItem<*>
                            }?.mapNotNull {
                                it.toMusic()
                            }?.also { musics ->
                                musics.forEach { itemList.add(it) }
                            }?.toMutableList() ?: let {
                                arrayListOf<Music>()
                            }
                            // Keeps convertedCount in step so the page just emitted is not
                            // converted again by the first branch.
                            convertedCount = this@toDynamicDataSource.itemCount
                            emitter.onNext(items)
                            emitter.onComplete()
                        }

                        override fun onError(firstPage: Boolean, error: Throwable?) {
                            if (!emitter.isDisposed) {
                                // A null error is replaced by UnknownError, and nothing is sent
                                // once the subscriber has disposed.
                                emitter.onError(error ?: UnknownError())
                            }
                        }
                    }
                    this@toDynamicDataSource.loadMoreListeners.add(callback)
                    // The listener is removed when the emitter is disposed or finishes.
                    emitter.setCancellable { this@toDynamicDataSource.loadMoreListeners.remove(callback) }
                    // The page is requested only after the callback is registered, so its state
                    // updates are not missed.
                    this@toDynamicDataSource.requestPage()
                }
            }
        }

    }
}

fun BaseMusicPlayer.updateAndPlayByPlayableItems(
    listVM: LoadMorePageListCVM,
    index: Int
) {
    update(listVM.toDynamicDataSource(), index)
    start()
}

// 播放模式按 0 -> 1 -> 2 -> 0 循环切换
fun BaseMusicPlayer.togglePlayMode() {
    val playMode = playMode
    // Any value other than 0 or 1 also resets to 0.
    setPlayMode(
        when (playMode) {
            1L -> 2L
            0L -> 1L
            else -> 0L
        }
    )
}

fun BaseMusicPlayer.nextAndStart() {
    // Playback starts only when next() reports that it moved; previousAndStart follows the same
    // rule.
    if (next()) start()
}

fun BaseMusicPlayer.previousAndStart() {
    if (previous()) start()
}

/** Loads the list model into the player and starts at index. */
fun loadMusicList(player: BaseMusicPlayer, listVM: LoadMorePageListCVM, index: Int) =
    player.updateAndPlayByPlayableItems(listVM, index)
