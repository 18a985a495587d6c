/*
 * Shows recommended music sheets as a two-column grid that doesn't scroll on its own, for use
 * inside a page that scrolls. Each reload fetches the sheets through a new
 * RecommendMusicSheetListControlViewModel and writes the response's list into the bound model's
 * items. From those items the base ListControlView draws MusicSheetItemPresenter rows. Every bound
 * item is also logged as shown, with its position.
 */
package com.velbeno.ringtone.search.controlviews

import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.utils.DisposableUtils
import com.kwai.app.ringtone.controlviews.common.ListControlView
import com.kwai.app.ringtone.controlviews.common.ListControlViewModel
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.MusicSheetItemPresenter
import com.velbeno.ringtone.musicsheet.MusicSheetStatistics
import com.velbeno.ringtone.recyclerfragment.GridSpacingDecoration
import com.velbeno.ringtone.response.MusicSheetListResponse
import com.velbeno.ringtone.search.controlviews.model.RecommendMusicSheetListControlViewModel
import com.velbeno.utility.DisplayUtils
import io.reactivex.functions.Consumer

class MusicSheetSearchControlView(recyclerView: RecyclerView) : ListControlView<MusicSheet, ListControlViewModel<MusicSheet>>(recyclerView) {

    /**
     * The layout manager and the spacing decoration share this column count, so the gaps line up
     * with the columns. With 5 sheets, the grid has rows of 2, 2 and 1.
     */
    private val spanCount = 2

    override fun createItemView(recyclerView: ViewGroup, type: Int): ViewPresenter<out ListItemViewModel<MusicSheet>, out View> {
        return MusicSheetItemPresenter(recyclerView)
    }

    init {
        // Vertical scrolling is turned off, so the grid leaves scrolling to the page that holds
        // it.
        recyclerView.layoutManager = object : GridLayoutManager(recyclerView.context, spanCount) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        // Sets 8 dp gaps in both directions, converted to pixels for the list's context.
        recyclerView.addItemDecoration(GridSpacingDecoration(
                DisplayUtils.dip2px(recyclerView.context, 8f),
                DisplayUtils.dip2px(recyclerView.context, 8f), spanCount))

        // Together with the focus flag, this keeps the grid out of the outer scroll and stops it
        // taking focus.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusable = false
    }

    override fun createItemViewModel(group: ViewGroup, type: Int): ListItemViewModel<MusicSheet> {
        return ListItemViewModel()
    }

    override fun reload() {
        super.reload()

        // The request is tied to the lifecycle through rxProvider and also registered with
        // DisposableUtils. model must be bound before reload, or the !! throws. Errors are shown
        // as a toast and leave the current items in place.
        val disposable = RecommendMusicSheetListControlViewModel().getRecommendMusicSheets()
                .compose(rxProvider.bindToLifecycle<MusicSheetListResponse>())
                .subscribe(MusicSheetListObserver(model!!), ErrorToastConsumer(activity))
        DisposableUtils.addDisposable(disposable)
    }

    override fun bindItem(itemCV: ViewPresenter<out ListItemViewModel<MusicSheet>, out View>, itemVM: ListItemViewModel<MusicSheet>) {
        super.bindItem(itemCV, itemVM)
        // Logs an empty string for the second field along with the item's list position. Both item
        // and position must be set, and the lifecycle owner must be a Fragment, because its
        // arguments are sent too.
        MusicSheetStatistics.logItemShow(itemVM.item.value!!, "", itemVM.position.value!!, (lifecycleOwner as Fragment).arguments)
    }

    private class MusicSheetListObserver<T> constructor(private val model: ListControlViewModel<MusicSheet>) : Consumer<T> {

        override fun accept(t: T) {
            // Only a MusicSheetListResponse is accepted. Its list replaces the model's items as a
            // whole rather than being appended.
            val musicSheetListResponse = t as MusicSheetListResponse
            model.items.setValue(musicSheetListResponse.list)
        }
    }

}
