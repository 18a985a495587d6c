/*
 * Binds a list view model's items to a RecyclerView, giving each row its own item control view and
 * item view model. onCreateViewHolder builds that pair and stores it in a weak map keyed by the
 * row's root view. onBindViewHolder looks the pair up, points the item model at the new item and
 * position, and binds the control view with this list's lifecycle owners. onBindView needs the
 * view model set. It loads the current items in full, then applies later changes with submitDiff,
 * holding them back while loading is true. While loading is true, scrolling is also switched off.
 */
package com.kwai.app.ringtone.controlviews.common

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.recyclerview.adapter.BaseRecyclerAdapter
import com.kwai.recyclerview.list.update.submitDiff
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import java.util.WeakHashMap
import kotlin.Pair

abstract class RecyclerListControlView<T, LVM : ListControlViewModel<T>> : BaseControlView<LVM, View> {
    val recyclerView: RecyclerView

    constructor(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /**
     * Rows are looked up by their root view. Weak keys let entries go once a row view is
     * collected. Every lookup with `!!` relies on onCreateViewHolder having stored the view first.
     */
    private val viewPairs = WeakHashMap<View, Pair<BaseControlView<*, *>, BaseViewModel>>()

    final override fun createView(): View {
        return recyclerView
    }

    /**
     * Inverts the flag, so loading true turns scrolling off. A null loading value throws on `!!`.
     */
    private val scrollObserver: Observer<Boolean> = Observer<Boolean> { setScrollEnabled(!it!!) }

    private fun setScrollEnabled(enabled: Boolean) {
        // Only a SafeLinearLayoutManager can toggle scrolling. With any other layout manager, the
        // call leaves scrolling unchanged.
        if (recyclerView.layoutManager is SafeLinearLayoutManager) {
            (recyclerView.layoutManager as SafeLinearLayoutManager).setScrollEnabled(enabled)
        }
    }

    override fun onBindView() {
        viewModel!!.loading.observe(lifecycleOwner, scrollObserver)
        recyclerView.adapter = adapter
        // Items already present are pushed without a diff, so the adapter starts from the full
        // list before the observer below delivers changes.
        viewModel!!.items.value?.let { adapter.clearItems().addItems(it).notifyDataSetChanged() }
        viewModel!!.items.observe(lifecycleOwner, Observer { list ->
            if (viewModel == null) {
                return@Observer
            }
            // delay data changes until animation completes
            if (viewModel!!.loading.value!!) {
                viewModel!!.loading.observeForever(listObserver)
            } else {
                adapter.submitDiff(list)
            }
        })
    }


    val adapter: BaseRecyclerAdapter<T, RecyclerView.ViewHolder> =
        object : BaseRecyclerAdapter<T, RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val itemVM = createItemViewModel(vg, viewType)
                val itemCV = createItemControlView(vg, viewType)
                val pair = Pair<BaseControlView<*, *>, BaseViewModel>(itemCV, itemVM)

                val itemView = pair.first.rootView
                viewPairs.put(itemView, pair)
                return object : RecyclerView.ViewHolder(itemView) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val item = getItem(position)!!
                val pair = viewPairs[holder.itemView]!!
                val itemCV = pair.first as BaseControlView<out ListItemViewModel<T>, out View>
                val itemVM = pair.second as ListItemViewModel<T>
                // The control view drops its old binding before its item model switches to the new
                // item, so it is never bound to a model in the middle of a change.
                itemCV.unbind()
                itemVM.bind(item, position)
                onItemBound(itemCV, itemVM)
                itemCV.unsafeBind(
                        itemVM, this@RecyclerListControlView.lifecycleOwner,
                        this@RecyclerListControlView.secondaryOwner)
            }

            override fun onUnbindViewHolder(holder: RecyclerView.ViewHolder) {
                super.onUnbindViewHolder(holder)
                // Only the control view is unbound. The item model and the map entry stay, for
                // reuse when the holder is bound again.
                viewPairs[holder.itemView]?.apply {
                    first.unbind()

                }
            }

            override fun getItemViewType(position: Int): Int {
                getItem(position)
                return this@RecyclerListControlView.getItemViewType(position)
            }
        }

    /**
     * Returns a single type, 0, by default. Whatever a subclass returns here is passed as viewType
     * to createItemControlView and createItemViewModel.
     */
    open fun getItemViewType(position: Int): Int {
        return 0
    }

    fun getItemControlView(position: Int): BaseControlView<out ListItemViewModel<T>, out View>? {
        // Returns null when the adapter has no holder at that position.
        return adapter.getViewHolder(position)?.run {
            val pair = viewPairs[this.itemView]!!
            pair.first as BaseControlView<out ListItemViewModel<T>, out View>
        }
    }

    abstract fun createItemControlView(parent: ViewGroup,
                                       viewType: Int): BaseControlView<out ListItemViewModel<T>, out View>

    open fun createItemViewModel(vg: ViewGroup, viewType: Int): ListItemViewModel<T> {
        return ListItemViewModel()
    }

    open fun onItemBound(itemCV: BaseControlView<out ListItemViewModel<T>, out View>,
                         itemVM: ListItemViewModel<T>) {
    }

    private val listObserver: Observer<Boolean> = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            // Ignores a value of true. On false or null, it removes itself first, then diffs the
            // latest items. Several changes held back during one load therefore become a single
            // submit.
            if (t == true) {
                return
            }
            viewModel?.loading?.removeObserver(this)
            adapter.submitDiff(viewModel?.items?.value)
        }
    }
}
