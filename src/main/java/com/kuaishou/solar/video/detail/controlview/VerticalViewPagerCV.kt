/*
 * Drives a VerticalViewPager from a paged list view model. Adapter builds pages through the
 * subclass's createPage and reuses wrappers from destroyed pages. It binds each page to the list's
 * child view model for its item id and registers the page as a child control view under that id.
 * The outer class subscribes to load-more callbacks while bound. A reset reattaches the adapter,
 * and any other update notifies it, after which getChildPosition maps each existing page back to
 * its current index.
 */
package com.kuaishou.solar.video.detail.controlview

import android.support.annotation.CallSuper
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.kwai.app.controlviews.v2.ListItemWrapper
import com.kwai.app.controlviews.v2.MixListItemCVM
import com.kwai.app.controlviews.v2.MixPageListCVM
import com.velbeno.mvvm.BaseControlView
import com.velbeno.networking.listener.NetworkCallback
import com.velbeno.ringtone.widget.VerticalViewPager
import java.util.LinkedHashSet

abstract class VerticalViewPagerCV<ListCVM : MixPageListCVM> : BaseControlView<ListCVM, VerticalViewPager>(), NetworkCallback {

    inner class Adapter : PagerAdapter() {
        /**
         * Holds wrappers that are already unbound and detached; insertion order makes first()
         * return the oldest one, and the set ignores duplicates.
         */
        private val recycled = LinkedHashSet<ListItemWrapper>()
        private var active = LinkedHashSet<ListItemWrapper>()

        override fun getCount(): Int {
            val vm = viewModel
            return vm?.itemCount ?: 0
        }

        /**
         * A result of -2 (POSITION_NONE) makes the pager destroy that page after
         * notifyDataSetChanged.
         */
        override fun getItemPosition(o: Any): Int {
            return getChildPosition(o as ListItemWrapper)
        }

        override fun isViewFromObject(view: View, item: Any): Boolean {
            return view === (item as ListItemWrapper).rootView
        }

        /**
         * The wrapper is unbound and removed from childControlViews and the container before it is
         * pooled for instantiateItem.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val itemCV = obj as ListItemWrapper
            itemCV.unbind()
            childControlViews.remove(getChildId(itemCV))
            container.removeView(itemCV.rootView)
            recycled.add(itemCV)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemCV: ListItemWrapper
            // A pooled wrapper is reused without checking the view type at this position.
            if (!recycled.isEmpty()) {
                itemCV = recycled.first()
                recycled.remove(itemCV)
            } else {
                // This local shadows the parameter and holds the item's view type, which is what
                // createPage receives as its position.
                val position = viewModel!!.getItemViewType(position)
                itemCV = ListItemWrapper(container, position, createPage(container, position))
            }
            container.addView(itemCV.rootView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            // Binding happens after the view is attached, and the wrapper is then registered under
            // the item's id.
            bindItem(itemCV, position)
            addChild(viewModel!!.getItemId(position), itemCV)
            active.add(itemCV)
            return itemCV
        }

        /**
         * Fetches or creates the child view model for the item id. When the wrapper already holds
         * that same view model, rebinding is skipped. Otherwise the onBindItem hook runs first,
         * and then the bind is bracketed by onChildAttached and onChildDetached.
         */
        private fun bindItem(itemCV: ListItemWrapper, i: Int) {
            val id = viewModel!!.getItemId(i)
            val vm = viewModel
            if (vm != null) {
                val itemVM = vm.getOrCreateChild<MixListItemCVM>(id)
                if (itemVM != null && itemCV.viewModel != itemVM) {
                    addChild(id, itemCV)
                    onBindItem(itemCV, itemVM)
                    ListControlViewModel2.onChildAttached(itemVM)
                    itemCV.bind(itemVM, lifecycleOwner, secondaryOwner)
                    ListControlViewModel2.onChildDetached(itemVM)
                }
            }
        }
    }

    protected val adapter = Adapter()
    private var active = true

    /**
     * Subclasses must call super so the load-more registration and the adapter hookup happen.
     */
    @CallSuper
    override fun onBindViewModel(vm: ListCVM) {
        super.onBindViewModel(vm)
        viewModel!!.loadMoreListeners.add(this)
        rootView.adapter = adapter
    }

    override fun unbind() {
        // viewModel!! throws if no view model is bound, so unbind expects an earlier
        // onBindViewModel.
        viewModel!!.loadMoreListeners.remove(this)
        super.unbind()
    }

    /**
     * The position argument carries the view type from instantiateItem, not an adapter index.
     */
    abstract fun createPage(container: ViewGroup, position: Int): BaseControlView<*, *>

    open fun onBindItem(itemCV: ListItemWrapper, itemVM: MixListItemCVM) {}

    override fun onResult(isLoading: Boolean, reset: Boolean) {
        active = isLoading
    }

    override fun onError(reset: Boolean, error: Throwable?) {

    }

    /**
     * Reassigning the adapter rebuilds every page, while notifyDataSetChanged keeps pages and asks
     * getItemPosition where each one now belongs.
     */
    override fun onStateUpdate(reset: Boolean, error: Boolean) {
        if (reset) {
            rootView.adapter = adapter
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns the item's current index, for example 3 after it has moved there. A negative id or
     * index gives -2, and the !! throws if the id has no entry in id2DataMap.
     */
    open fun getChildPosition(childCV: ListItemWrapper): Int {
        val id = getChildId(childCV)
        if (id >= 0) {
            val vm = viewModel
            if (vm != null) {
                val data = vm.id2DataMap[id]!!
                val pos = vm.indexOf2(data)
                if (pos >= 0) {
                    return pos
                }
            }
        }
        // PagerAdapter.POSITION_NONE
        return -2
    }
}
