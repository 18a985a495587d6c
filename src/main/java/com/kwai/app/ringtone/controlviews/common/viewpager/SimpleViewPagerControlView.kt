/*
 * Shows a list of PageFactory items as horizontal pages of a RecyclerViewPager. Each position is
 * its own view type, so createItemView finds the factory by type, reuses or creates its page view,
 * and moves it into a new item container sized by pageHeight. The item view model reuses or
 * creates the factory's view model, and the item presenter binds the page view to it on reload.
 * Selection flows both ways through selectedPosition: a page change writes it, and
 * PageSelectedListener scrolls when it changes.
 */
package com.kwai.app.ringtone.controlviews.common.viewpager

import android.arch.lifecycle.ViewModel
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.AppResource
import com.kwai.app.ringtone.controlviews.common.ListControlView
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.utility.ViewUtils

/**
 * 这个版本Page的高度全依靠内部自动计算，要求Page内部是WrapContent
 */


class SimpleViewPagerControlView(val viewPager : RecyclerViewPager) : ListControlView<PageFactory,ViewPagerControlViewModel>(viewPager) {

    /**
     * The position argument is not used; only the container is kept, for creating the page's view
     * model.
     */
    class ViewPagerItemControlViewModel(val container: ViewGroup, position: Int) : ListItemViewModel<PageFactory>() {
        var viewModel: ViewModel? = null
            private set

        override fun bind(item: PageFactory, position: Int) {
            super.bind(item, position)
            // Only the first bind resolves a model. The factory's cached model is preferred, so a
            // recreated item keeps the same state, and the result is stored back on the factory.
            if (viewModel == null) {
                viewModel = item.viewModel ?: item.createViewModel(container)
                item.viewModel = viewModel!!
            }
        }
    }

    init {
        viewPager.layoutManager = SafeLinearLayoutManager(viewPager.context, LinearLayoutManager.HORIZONTAL, false)
        viewPager.itemAnimator = null
        viewPager.setHasFixedSize(true)
    }

    var pageHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT


    /**
     * Using the position as the view type gives every page its own type, so a holder is never
     * recycled into another page. For example, page 2 gets type 2, and createItemView reads
     * adapter.getItem(2).
     */
    override fun getItemViewType2(position: Int): Int {
        return position
    }

    override fun createItemView(container: ViewGroup, viewType: Int): ViewPresenter<out ListItemViewModel<PageFactory>, out View> {
        val itemView = PagerItemControlView(container)
        val pageFactory = adapter.getItem(viewType)!!
        val itemRootView = itemView.view as ViewGroup
        // The page view is created once per factory, with the first item container as its parent
        // argument.
        if (pageFactory.pageView == null) {
            pageFactory.pageView = pageFactory.createPageView(itemRootView)
        }
        // A cached page view may still sit in an earlier item container, so it is removed from
        // there first; Android throws IllegalStateException when a view that already has a parent
        // is added.
        itemView.pageView = pageFactory.pageView!!
        (itemView.pageView!!.view.parent as? ViewGroup)?.removeView(itemView.pageView!!.view)
        (itemView.view as ViewGroup).addView(itemView.pageView!!.view)
        return itemView
    }

    override fun createItemViewModel(container: ViewGroup, viewType: Int): ListItemViewModel<PageFactory> {
        return ViewPagerItemControlViewModel(container, viewType)
    }


    inner class PagerItemControlView(private val container: ViewGroup) :
            ViewPresenter<ListItemViewModel<PageFactory>, View>() {
        public var pageView: ViewPresenter<out BaseViewModel, out View>? = null

        override fun createView(): View {
            val itemView = ViewUtils.inflate(container, AppResource.layout.viewpager_item)
                    as ViewGroup
            // pageHeight is read only when an item view is created, so a later change affects only
            // items created afterwards.
            itemView.layoutParams.height = pageHeight
            return itemView
        }

        override fun reload() {
            // Binds the cached page view to the model resolved in
            // ViewPagerItemControlViewModel.bind, passing null when there is no such model.
            pageView?.bindUnchecked((viewModel as ViewPagerItemControlViewModel?)?.viewModel, lifecycleOwner, viewLifecycleOwner)
        }
    }

    override fun reload() {
        super.reload()
        // Swipes and scrolls write the new page index, which feeds the tab layout and other
        // observers.
        viewPager.addOnPageChangedListener( object : RecyclerViewPager.OnPageChangedListener {
            override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
                viewModel?.selectedPosition?.value = newPosition
            }
        })
        // This observer scrolls the pager whenever selectedPosition changes, so pager and index
        // stay in step.
        viewModel?.selectedPosition?.observeForever(PageSelectedListener<Int>(this))
    }
}
