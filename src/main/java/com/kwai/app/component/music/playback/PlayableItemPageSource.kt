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
     * Records already handed out. Comparing their count with the page list tells whether
     * unconverted items remain.
     */
    private val loadedItems = ArrayList<SyncRecord>()

    override fun hasMore(): Boolean {
        return loadedItems.size < pageList.dataSource.value.size || pageList.hasMore2()
    }

    override fun loadItems(): Observable<List<SyncRecord>> {
        if (loadedItems.size < pageList.dataSource.value.size) {
            // Items already in the page list are converted without a load. The whole current list
            // is mapped, and items that map to null are dropped.
            return Observable.fromCallable {
                pageList.dataSource.value.mapNotNull { it.toMusicModel() }
                        .onEach {
                            loadedItems.add(it)
                        }
                        .toList()
            }
        }

        // Otherwise a page load is started, and the converted new page is emitted once before
        // completing.
        return Observable.create<List<SyncRecord>> { emitter: ObservableEmitter<List<SyncRecord>> ->
            pageList.listeners += object : PlayerCallback() {
                override fun onFinishLoading(isRefresh: Boolean) {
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
            pageList.load()
        }
    }
}
