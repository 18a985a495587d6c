/*
 * Binds a list view model to a RecyclerView through an adapter whose rows each pair a view binder
 * with its own item view model. The adapter creates one pair per row view and keeps it in a weak
 * map keyed by that view. On every bind it unbinds the binder, points the item model at the new
 * item and position, and binds the binder again. onBindComplete attaches the adapter, shows any
 * current items, and observes item changes. While the model's loading flag is true, list updates
 * wait until it turns false, and a SafeLinearLayoutManager has scrolling turned off.
 */
package com.kwai.app.ringtone.controlviews.common

import android.arch.lifecycle.Observer
import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.recycler.list.adapter.BaseListAdapter
import com.kwai.recycler.list.utils.AdapterUtils
import com.velbeno.mvvm.AbstractViewBinder
import com.velbeno.mvvm.BaseViewModel
import java.util.WeakHashMap

abstract class RecyclerControlView<T, LVM : ListControlViewModel<T>>(
        val recyclerView: RecyclerView) : AbstractViewBinder<LVM, View>() {
    /**
     * Keys are held weakly, so an entry can be dropped once its row view is no longer referenced
     * elsewhere.
     */
    private val viewPairs = WeakHashMap<View, Pair<AbstractViewBinder<*, *>, BaseViewModel>>()
    val adapter: BaseListAdapter<T, RecyclerView.ViewHolder> =
            object : BaseListAdapter<T, RecyclerView.ViewHolder>() {
                override fun getItemViewType(position: Int): Int {
                    return getItemViewType(position, getItem(position))
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    val itemViewModel = createItemViewModel(parent, viewType)
                    val itemControlView = createItemControlView(parent, viewType)

                    val pair = Pair(itemControlView, itemViewModel)
                    val view = itemControlView.getView()

                    this@RecyclerControlView.viewPairs[view] = pair

                    return object : RecyclerView.ViewHolder(view) {}
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)

                    val item = getItem(position)!!

                    // onCreateViewHolder stored an entry for every view it created, so this lookup
                    // expects to find one.
                    val pair = this@RecyclerControlView.viewPairs[holder.itemView]!!

                    val itemControlView = pair.first as AbstractViewBinder<out ListItemViewModel<T>, out View>
                    val viewModel = pair.second as ListItemViewModel<T>

                    // Unbinding first detaches the binder before its model is moved to another
                    // item.
                    itemControlView.unbind()

                    viewModel.bind(item, position)
                    onItemViewBound(itemControlView, viewModel)

                    // Binding last lets onItemViewBound adjust the binder or model before the
                    // binder reads the model.
                    itemControlView.bindUnchecked(viewModel, lifecycleOwner, viewOwner)
                }

                override fun onViewHolderRecycled(holder: RecyclerView.ViewHolder?) {
                    super.onViewHolderRecycled(holder)

                    // No assertion here, so a view without an entry is skipped.
                    val pair = this@RecyclerControlView.viewPairs[holder!!.itemView]

                    pair?.first?.unbind()
                }
            }

    // Applies the pending list once the animation state changes
    private val dataObserver = object : Observer<Boolean> {
        // Waits for the animation to end, then removes itself so one deferred update runs once and
        // applies the latest items.
        override fun onChanged(animating: Boolean?) {
            // Null counts as finished, so only an explicit true keeps the observer waiting.
            if (animating == true) return
            if (model != null && model!!.loading != null) {
                model!!.loading.removeObserver(this)
            }

            AdapterUtils.updateList(adapter, model?.items?.value)
        }
    }

    final override fun createView(): View {
        return recyclerView
    }

    @CallSuper
    override fun onBindComplete() {
        model!!.loading
                .observe(lifecycleOwner, Observer {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is SafeLinearLayoutManager) {
                        // A null loading value throws here.
                        val isDoingAnimation = it!!
                        layoutManager.setScrollEnabled(!isDoingAnimation)
                    }
                })

        recyclerView.adapter = adapter

        // The first fill replaces the list and does a full refresh, with no diff.
        model!!.items.value?.let { adapter.setList(it).notifyDataSetChanged() }

        model!!.items
                .observe(lifecycleOwner,
                        Observer {
                            val newData = it

                            val model = this@RecyclerControlView.model
                            if (model != null) {
                                // Defer the update while an animation is running
                                if (model.loading.value!!) {
                                    // observeForever is not tied to the lifecycle; dataObserver
                                    // removes itself once loading is no longer true.
                                    model.loading.observeForever(dataObserver)
                                } else {
                                    AdapterUtils.updateList(adapter, newData)
                                }
                            }
                        })
    }

    /**
     * By default every row is type 0; overriding this lets the two factory methods below choose
     * per type.
     */
    open fun getItemViewType(position: Int, item: T): Int {
        return 0
    }

    open fun createItemViewModel(parent: ViewGroup, viewType: Int): ListItemViewModel<T> {
        return ListItemViewModel()
    }

    abstract fun createItemControlView(parent: ViewGroup, viewType: Int): AbstractViewBinder<out ListItemViewModel<T>, out View>

    open fun onItemViewBound(itemCV: AbstractViewBinder<out ListItemViewModel<T>, out View>, itemVM: ListItemViewModel<T>) {

    }

    /**
     * Returns null when the adapter has no holder for the position; otherwise returns the binder
     * stored for that holder's view.
     */
    fun getItemControlView(position: Int): AbstractViewBinder<out ListItemViewModel<T>, out View>? {
        val holder = adapter.getViewHolder(position)

        return if (holder != null) {
            val pair = viewPairs[holder.itemView]!!
            pair.first as AbstractViewBinder<out ListItemViewModel<T>, out View>
        } else {
            null
        }
    }

}
