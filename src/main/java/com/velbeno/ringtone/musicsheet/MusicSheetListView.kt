/*
 * Shows a paged, vertical list of music sheets inflated under the given parent. The root comes
 * from a simple list-container layout, the tips container is obtained by mapping that root, and
 * the recycler view is always read back from the tips container. Subclasses customise the list
 * through updateEmptyView and createItemViewHolder.
 */
package com.velbeno.ringtone.musicsheet

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.PageListControlView
import com.kwai.common.rx.utils.MapConverter
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.MusicSheet

open class MusicSheetListView(parentView: ViewGroup) : PageListControlView<MusicSheet, MusicSheetItemControlViewModel, MusicSheetItemViewHolder, MusicSheetTabListControlViewModel>() {

    private val container = parentView

    override fun createControlView(group: ViewGroup, i: Int): MusicSheetItemViewHolder {
        return createItemViewHolder(group, i)
    }

    override fun createTipsContainer(): TipsRecyclerViewContainer? {
        return updateEmptyView()
    }

    open fun updateEmptyView(): AppTipsRecyclerViewContainer? {
        // The root view is mapped and cast; a null result leaves no tips container, and the
        // recyclerView getter would then throw.
        return MapConverter.map(rootView) as AppTipsRecyclerViewContainer?
    }

    /**
     * Final, so the recycler always comes from the tips container; it is looked up again on each
     * access.
     */
    final override val recyclerView: RecyclerView
        get() = getTipsContainer()!!.recyclerView

    open fun createItemViewHolder(vg: ViewGroup, i: Int): MusicSheetItemViewHolder {
        return MusicSheetItemViewHolder(vg)
    }

    override fun createRootView() : View {
        return LayoutInflater.from(container.context).inflate(R.layout.app_simple_list_container2, container, false)
    }

    /**
     * Sets a vertical, non-reversed layout manager and stops the list from taking focus.
     */
    init {
        recyclerView.layoutManager = SafeLinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.isFocusable = false
    }
}
