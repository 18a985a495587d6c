/*
 * Shows music sheet items in a two-row, sideways-scrolling grid inside a RecyclerView passed in by
 * the caller, with one grid item view per item view model. The init block sets the spacing and
 * layout once, at construction. Binding each child reports an item-show event for that sheet.
 * Binding the list model watches its data source and hides both the RecyclerView and its parent
 * when the list is null or empty.
 */
package com.velbeno.ringtone.home.controlviews

import android.arch.lifecycle.Observer
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.v2.ListControlView
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.MusicSheetItemControlViewModel
import com.velbeno.ringtone.musicsheet.reportItemShow
import com.velbeno.ringtone.home.controlviews.MusicSheetItemControlView as MusicSheetGridItemView
import com.velbeno.ringtone.recyclerfragment.GridSpaceItemDecoration
import com.velbeno.utility.ViewUtils

class MusicSheetListControlView(inputRecyclerView: RecyclerView) :
        ListControlView<ListControlViewModel2, MusicSheetItemControlViewModel, MusicSheetGridItemView>() {
    private val recyclerView: RecyclerView = inputRecyclerView

    init {
        recyclerView.addItemDecoration(GridSpaceItemDecoration(ViewUtils.dpToPx(recyclerView.context, 8f),
                ViewUtils.dpToPx(recyclerView.context, 8f)))
        // Span count 2 with HORIZONTAL orientation gives two rows: items fill each column top to
        // bottom, and the grid scrolls sideways as columns are added.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2, RecyclerView.HORIZONTAL, false)
    }

    override fun getRecyclerView2(): RecyclerView? = recyclerView

    override fun createView(): View = recyclerView

    override fun createChildControlView(vg: ViewGroup, viewType: Int): MusicSheetGridItemView {
        return MusicSheetGridItemView(vg)
    }

    override fun onBindChild(itemCV: MusicSheetGridItemView, itemVM: MusicSheetItemControlViewModel, position: Int) {
        super.onBindChild(itemCV, itemVM, position)
        val sheet: MusicSheet = itemVM.item!!
        // The index reported is the item's position in the list model, found with indexOf. The
        // adapter's position argument is not used here.
        val player = viewModel!!.indexOf(itemVM.item)
        // hostFragment may be null, so null arguments can be passed to the show report.
        sheet.reportItemShow("", player, hostFragment?.arguments)
    }
    
    override fun onBind(vm: ListControlViewModel2) {
        super.onBind(vm)
        vm.dataSource.observe(lifecycleOwner, object : Observer<Any?> {
            override fun onChanged(o: Any?) {
                // The parent is hidden as well as the list, so the surrounding container
                // disappears when there are no sheets. It shows again when a non-empty list
                // arrives.
                val list = o as List<*>?
                val visibility = if (list != null && list.size != 0) View.VISIBLE else View.GONE
                (recyclerView.parent as View).visibility = visibility
                recyclerView.visibility = visibility
            }
        })
    }
}
