/*
 * Shows a paged list view model in the presenter's own view, which must be a RecyclerView. All
 * wiring happens in onModelBound: it observes loading to toggle scrolling, attaches the adapter,
 * loads the current items and then observes the items. Each change goes to renderItems at once, or
 * waits in animationObserver until loading is false. Each row pairs an item presenter from
 * createItemView with a new ListItemViewModel, kept in itemViews under the row view. The view type
 * comes from the item through getItemViewType3.
 */
package com.kwai.app.ringtone.controlviews.common

import android.arch.lifecycle.Observer
import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.recyclerview.adapter.BaseRecyclerAdapter
import com.kwai.recyclerview.list.update.submitDiff
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.mvvm.BaseViewModel
import java.util.WeakHashMap

abstract class PageListControlView<T>
    : ViewPresenter<PageListControlViewModel<T>, View>() {

    abstract fun createItemView(parent: ViewGroup, viewType: Int): ViewPresenter<out ListItemViewModel<T>, out View>

    /**
     * Casts the presenter's view, so a view that is not a RecyclerView throws ClassCastException
     * here.
     */
    open val recyclerView: RecyclerView
        get() = view as RecyclerView

    /**
     * The type is chosen from the item rather than its position; 0 by default gives one type for
     * all rows.
     */
    open fun getItemViewType3(item: T) = 0

    internal val itemViews = WeakHashMap<View, Pair<ViewPresenter<*, *>, BaseViewModel>>()

    @CallSuper
    override fun onModelBound(vm: PageListControlViewModel<T>) {
        // This is tied to the lifecycle owner. It disables scrolling during animations, but only with
        // SafeLinearLayoutManager. A null value would throw.
        viewModel!!.loading.observe(lifecycleOwner, object : Observer<Boolean> {
            // The t!! throws on a null loading value; scrolling is allowed only while loading is
            // false.
            override fun onChanged(t: Boolean?) {
                if (recyclerView.layoutManager is SafeLinearLayoutManager) {
                    (recyclerView.layoutManager as SafeLinearLayoutManager).setScrollEnabled(t!!.not())
                }
            }
        })
        recyclerView.adapter = adapter
        adapter.addItems(viewModel!!.items.value).notifyDataSetChanged()
        viewModel!!.items.observe(lifecycleOwner, object : Observer<MutableList<T>> {
            override fun onChanged(item: MutableList<T>?) {
                when {
                    viewModel == null -> return
                    // while animating
                    viewModel!!.loading.value!! -> {
                        // submit diff once the animation has finished
                        viewModel!!.loading.observeForever(animationObserver)
                    }
                    else -> {
                        // submit items immediately
                        renderItems(item)
                    }
                }
            }
        })
    }

    /**
     * Open so subclasses can change how immediate updates are applied; deferred updates in
     * animationObserver call submitDiff directly and do not go through here.
     */
    open fun renderItems(items: List<T>?) {
        adapter.submitDiff(items)
    }

    /**
     * Skips true values, and on the first false or null value removes itself and submits the
     * newest items, so changes during an animation become one diff.
     */
    var animationObserver: Observer<Boolean> = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            if (t == true) return
            viewModel?.loading?.removeObserver(this)
            adapter.submitDiff(viewModel?.items?.value)
        }
    }

    val adapter = object : BaseRecyclerAdapter<T, RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            // The item is cast to T without a check before choosing the view type.
            return getItemViewType3(getItem(position) as T)
        }

        override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each row gets a plain ListItemViewModel; only the presenter can be customized.
            val itemVM = ListItemViewModel<T>()
            val itemCV = createItemView(vg, viewType)
            val p = itemCV to itemVM
            val itemView = p.first.view
            itemViews[itemView] = p
            return object : RecyclerView.ViewHolder(itemView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            getItem(position)!!.run {
                val p = itemViews[holder.itemView]!!
                val itemCV = p.first as ViewPresenter<out ListItemViewModel<T>, out View>
                val itemVM = p.second as ListItemViewModel<T>
                // Unbinds before every rebind, whether or not the reused presenter was bound.
                itemCV.unbind()
                itemVM.bind(this, position)
                itemCV.bindUnchecked(itemVM, lifecycleOwner, viewLifecycleOwner)
            }
        }

        override fun onUnbindViewHolder(holder: RecyclerView.ViewHolder?) {
            super.onUnbindViewHolder(holder)
            itemViews[holder!!.itemView]?.run {
                first.unbind()
            }
        }
    }
}
