/*
 * Builds a video list from the cache folders scanned by CacheFileFinder, reusing the list handling
 * of VideoItemsControlViewModel. loadVideos switches to the main thread, appends each found video
 * to dataList and logs any scan error. When the stream ends it re-sorts dataList newest first.
 * Subscribers get a separate list sorted by DurationComparator as a single emission. Item view
 * models are built on demand from idToItemMap by position.
 */
package com.velbeno.ringtone.edit.pick.controlview

import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.media.VideoItem
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.edit.pick.CacheFileFinder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class FamousVideoListControlViewModel: VideoItemsControlViewModel() {
    override fun loadVideos(): Observable<List<VideoItem>> {
        // dataList is read once, so the adder and the sorter work on the same list instance.
        val list = dataList
        return CacheFileFinder.scanFiles()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(VideoListAdder(list))
            .doOnError(VideoErrorLogger)
            .doFinally(VideoListSorter(list))
            .toSortedList(VideoItemsControlViewModel.SortAction.DurationComparator())
            .toObservable()
    }

    private class VideoListAdder(val list: MutableList<VideoItem>): Consumer<VideoItem> {
        override fun accept(video: VideoItem) {
            list.add(video)
        }
    }

    private object VideoErrorLogger: Consumer<Throwable> {
        override fun accept(error: Throwable) {
            BizLogProxy.logError("videoInAppPickListError", error)
        }
    }

    private class VideoListSorter(
        private val list: MutableList<VideoItem>
    ): Action {
        override fun run() {
            // Lists with zero or one item are already in order and skip sorting.
            if (list.size > 1) {

                class DescendingComparator: Comparator<VideoItem> {
                    override fun compare(firVideo: VideoItem, secVideo: VideoItem): Int {
                        // The arguments are swapped to give descending order, so dateAdded 200
                        // sorts before 100.
                        return compareValues(secVideo.dateAdded, firVideo.dateAdded)
                    }

                }
                list.apply {
                    sortWith(DescendingComparator())
                }
            }
        }
    }



    override fun createChild(position: Long): SimpleItemViewModel<VideoItem> {
        return findItemViewModel(position)
    }

    override fun findItemViewModel(position: Long): SimpleItemViewModel<VideoItem> {
        // !! throws NullPointerException when idToItemMap has no entry for position. Each call
        // builds a new SimpleItemViewModel, and createChild shares this path.
        return SimpleItemViewModel(idToItemMap[position]!!)
    }
}
