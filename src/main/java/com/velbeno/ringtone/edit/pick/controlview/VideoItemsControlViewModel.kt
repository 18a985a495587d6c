/*
 * Holds the video list for one picker page and finds the videos with VideoFinder. loadVideos runs
 * the search on the io scheduler and switches to the main thread. There it adds each video to
 * dataList and logs any error. When the stream ends it sorts dataList, and the stream then emits
 * one list with the newest videos first. Each child is a SimpleItemViewModel that wraps the item
 * found under its id.
 */
package com.velbeno.ringtone.edit.pick.controlview

import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.media.VideoItem
import com.velbeno.media.finder.VideoFinder
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleItemViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Comparator

open class VideoItemsControlViewModel: ListControlViewModel2<SimpleItemViewModel<VideoItem>, VideoItem>() {
    /** The videos found by the last load, filled as they arrive. */
    protected val dataList = ArrayList<VideoItem>()

    val videoCount: Int
        get() = itemCount

    fun setVideos(videos: List<VideoItem>) {
        dataSource.value = videos
    }

    override fun createChild(id: Long): SimpleItemViewModel<VideoItem> {
        return findItemViewModel(id)
    }

    open fun findItemViewModel(id: Long): SimpleItemViewModel<VideoItem> {
        // Throws if the id has no entry in idToItemMap.
        return SimpleItemViewModel(idToItemMap[id]!!)
    }

    open fun loadVideos(): Observable<List<VideoItem>> {
        // Each call adds to this same dataList without clearing it first.
        val list = dataList
        return VideoFinder().load()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ListAdder(list))
                .doOnError(ErrorLogger)
                .doFinally(SortAction(list))
                .toSortedList(SortAction.DurationComparator())
                .toObservable()
    }

    class ListAdder(private val list: MutableList<VideoItem>) : Consumer<VideoItem> {
        override fun accept(audio: VideoItem) {
            list.add(audio)
        }

    }

    class SortAction(private val list: MutableList<VideoItem>) : Action {
        override fun run() {
            // Lists with 0 or 1 entries are already in order.
            if (list.size > 1) {
                list.sortWith(DurationComparator())
            }
        }

        // Orders the newest items first.
        internal class DurationComparator : Comparator<VideoItem> {

            override fun compare(o1: VideoItem, o2: VideoItem): Int {
                // Arguments are swapped: with o1.dateAdded 100 and o2.dateAdded 200 the result is
                // positive, so the item with 200 comes first.
                return compareValues(o2.dateAdded, o1.dateAdded)
            }

        }
    }

    object ErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            logError(e)
        }

        private fun logError(e: Throwable) {
            BizLogProxy.logError("videoPickListError", e)
        }
    }
}
