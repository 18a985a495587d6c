package com.kwai.app.component.music.playback

import com.kwai.pagelist.PlayerCallback
import com.kwai.app.component.music.MusicDataSource
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.lorrenia.commonmodel.model.SyncRecord
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * 给 [PageListControlViewModel2] 套个壳，作为 [MusicDataSource]
 */
class PlayableItemPageSource(private val pageList: PageListControlViewModel2<*, PlayableItem<*>>) : MusicDataSource {

    /**
     * Records already handed out.
     */
    private val loadedItems = ArrayList<SyncRecord>()

    /**
     * Number of page-list items already converted. Comparing it with the page list tells whether
     * unconverted items remain.
     */
    private var convertedCount = 0

    override fun hasMore(): Boolean {
        return convertedCount < pageList.dataSource.value.size || pageList.hasMore2()
    }

    override fun loadItems(): Observable<List<SyncRecord>> {
        if (convertedCount < pageList.dataSource.value.size) {
            // Items already in the page list are converted without a load. Only items not yet
            // converted are mapped, and items that map to null are dropped.
            return Observable.fromCallable {
                val current = pageList.dataSource.value
                val pending = current.drop(convertedCount)
                convertedCount = current.size
                pending.mapNotNull { it.toMusicModel() }
                        .onEach {
                            loadedItems.add(it)
                        }
                        .toList()
            }
        }

        // Otherwise a page load is started, and the converted new page is emitted once before
        // completing.
        return Observable.create<List<SyncRecord>> { emitter: ObservableEmitter<List<SyncRecord>> ->
            val callback = object : PlayerCallback() {
                override fun onFinishLoading(isRefresh: Boolean) {
                    convertedCount += pageList.response?.items?.size ?: 0
                    emitter.onNext(pageList.response?.items?.mapNotNull { it.toMusicModel() }
                            ?.onEach {
                                loadedItems.add(it)
                            }?.toList() ?: arrayListOf())
                    emitter.onComplete()
                }

                override fun onError(isRefresh: Boolean, t: Throwable?) {
                    super.onError(isRefresh, t)
                    // tryOnError does not throw once the stream is disposed. A null throwable
                    // becomes UnknownError.
                    emitter.tryOnError(t ?: UnknownError())
                }
            }
            pageList.listeners += callback
            emitter.setCancellable { pageList.listeners -= callback }
            pageList.load()
        }
    }
}
