/*
 * Turns the base fragment's list into a two-column grid. setupRecyclerView, called from the base
 * onCreateView, sets a GridLayoutManager, attaches it to the pull-to-refresh scroll view, and adds
 * spacing from the two abstract getters with the same span count.
 */
package com.velbeno.ringtone.recyclerfragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.kwai.retrofit.response.CursorResponse

abstract class GridListFragment<RESPONSE : CursorResponse<MODEL>, MODEL> : BaseRecyclerFragment<RESPONSE, MODEL> (){



    abstract fun getHorizontalSpacing(): Int

    abstract fun getVerticalSpacing(): Int

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        val context = recyclerView.context
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        refreshScrollView.attachRecyclerView(recyclerView)
        recyclerView.addItemDecoration(GridSpacingDecoration(getHorizontalSpacing(),getVerticalSpacing(),2))
    }
}
