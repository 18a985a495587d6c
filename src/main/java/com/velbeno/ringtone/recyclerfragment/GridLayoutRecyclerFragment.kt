/*
 * Lays out the parent fragment's recycler as a grid instead of a list. The column count returned
 * by bindTitleBar() drives both the GridLayoutManager span count and the spacing decoration,
 * together with the subclass's horizontal and vertical gaps.
 */
package com.velbeno.ringtone.recyclerfragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.BaseControlView as ControlView

abstract class GridLayoutRecyclerFragment<DataItem, ChildVM : BaseViewModel, ChildCV : ControlView<ChildVM, out View>> : LinearLayoutRecyclerFragment<DataItem, ChildVM, ChildCV>() {
    override fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, bindTitleBar())
        // Uses the same column count as the layout manager, so the gaps line up with the real
        // columns.
        recyclerView.addItemDecoration(GridSpacingDecoration(getHorizontalSpacing(),
                getVerticalSpacing(), bindTitleBar()))
    }

    abstract fun getHorizontalSpacing(): Int
    abstract fun getVerticalSpacing(): Int

    /**
     * Used as the span count, so it must be at least 1, or GridLayoutManager rejects it.
     */
    abstract fun bindTitleBar(): Int
}
