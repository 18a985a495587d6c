/*
 * Turns a RecyclerView into a presenter for a list view model, with one item presenter and one
 * item view model per row. reload attaches the adapter, fills it with the current items and then
 * observes the items. Each change is either applied at once as a diff or held back through
 * dataObserver until loading turns false. itemViews links each row's root view to its presenter
 * and model pair: onCreateViewHolder creates the pair, and bind, unbind and getItemViewAt look it
 * up. Subclasses supply createItemView and may override createItemViewModel, bindItem and
 * getItemViewType2.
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

abstract class ListControlView<T, LVM : ListControlViewModel<T>>(
        val recyclerView: RecyclerView
) : ViewPresenter<LVM, View>() {
    /**
     * Keys are held weakly, so an entry can go once its row view is no longer strongly reachable;
     * first is the item presenter and second is its item view model.
     */
    internal val itemViews = WeakHashMap<View, Pair<ViewPresenter<*, *>, BaseViewModel>>()

    abstract fun createItemView(parent: ViewGroup, viewType: Int): ViewPresenter<out ListItemViewModel<T>, out View>
    open fun createItemViewModel(vg: ViewGroup, viewType: Int): ListItemViewModel<T> {
        return ListItemViewModel()
    }

    /**
     * Called during binding after the item view model holds its element and position, and before
     * the presenter is bound to it; the default does nothing.
     */
    open fun bindItem(itemCV: ViewPresenter<out ListItemViewModel<T>, out View>, itemVM: ListItemViewModel<T>) {

    }

    /**
     * Final, so subclasses cannot give the presenter any view other than the constructor's
     * recyclerView.
     */
    final override fun createView(): View {
        return recyclerView
    }

    @CallSuper
    override fun reload() {
        // This is tied to lifecycleOwner. It disables scrolling while an animation runs, but only
        // with SafeLinearLayoutManager. A null value would throw.
        viewModel!!.loading.removeObserver(scrollObserver)
        // Together with the removal just above, this keeps a single registration of scrollObserver
        // however often reload runs.
        viewModel!!.loading.observe(lifecycleOwner, scrollObserver)
        recyclerView.adapter = adapter
        // Loads the current items and redraws everything at once; later changes come through the
        // items observer below as diffs.
        adapter.addItems(viewModel!!.items.value).notifyDataSetChanged()
        viewModel!!.items.observe(lifecycleOwner, object : Observer<MutableList<T>> {
            override fun onChanged(item: MutableList<T>?) {
                when {
                    // Ignores a delivery that arrives after the view model has been cleared.
                    viewModel == null -> return
                    // while animating
                    viewModel!!.loading.value!! -> {
                        // submit diff once the animation has finished
                        viewModel!!.loading.observeForever(dataObserver)
                    }
                    else -> {
                        // submit diff immediately
                        adapter.submitDiff(item)
                    }
                }
            }
        })
    }


    /**
     * Not tied to a lifecycle, because it is added with observeForever. It skips true values, and
     * the first false or null value removes it and submits the newest items, so several changes
     * made during an animation end up as one diff.
     */
    internal val dataObserver: Observer<Boolean> = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            if (t == true) return
            viewModel?.loading?.removeObserver(this)
            adapter.submitDiff(viewModel?.items?.value)
        }
    }

    /**
     * The t!! throws if loading ever emits null; scrolling is turned off while loading is true.
     */
    private val scrollObserver: Observer<Boolean> = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            if (recyclerView.layoutManager is SafeLinearLayoutManager) {
                (recyclerView.layoutManager as SafeLinearLayoutManager).setScrollEnabled(t!!.not())
            }
        }
    }

    /**
     * View type by position, 0 by default, so every row shares one type unless a subclass
     * overrides this.
     */
    open fun getItemViewType2(position: Int) = 0

    /**
     * Returns null when the adapter has no holder for position; a holder whose view is missing
     * from itemViews makes the !! throw.
     */
    fun getItemViewAt(position: Int): ViewPresenter<out ListItemViewModel<T>, out View>? {
        return adapter.getViewHolder(position)?.run {
            val p: Pair<ViewPresenter<*, *>, BaseViewModel> = itemViews[itemView]!!
            p.first as ViewPresenter<out ListItemViewModel<T>, out View>
        }
    }

    val adapter = object : BaseRecyclerAdapter<T, RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            getItem(position)
            return getItemViewType2(position)
        }

        // The model is made first, then the presenter, and the pair is stored under the
        // presenter's root view so later binds can find it through holder.itemView.
        override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemVM = createItemViewModel(vg, viewType)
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
                if (itemCV.viewModel != null) {
                    // unbind when is binding
                    itemCV.unbind()
                }
                // The order matters: the model takes the element and position, bindItem runs, and
                // only then is the presenter bound, so it sees a filled model.
                itemVM.bind(this, position)
                bindItem(itemCV, itemVM)
                itemCV.bindUnchecked(itemVM, lifecycleOwner, viewLifecycleOwner)
            }
        }

        // A null holder throws; a row view with no entry in itemViews is skipped.
        override fun onUnbindViewHolder(holder: RecyclerView.ViewHolder?) {
            super.onUnbindViewHolder(holder)
            itemViews[holder!!.itemView]?.run {
                first.unbind()
            }
        }
    }

}
