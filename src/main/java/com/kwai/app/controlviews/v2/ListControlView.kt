/*
 * Shows a list view model's items in a RecyclerView: each holder owns a child control view, bound
 * to a child view model looked up by the item's stable id. dataSource changes become DiffUtil
 * updates against the previous list. While loadingState is true, the diff waits in a one-shot
 * observer and scrolling is off on a SafeLinearLayoutManager. Every adapter method reads the bound
 * view model and reports zero items without one.
 */
package com.kwai.app.controlviews.v2

import android.arch.lifecycle.Observer
import android.support.annotation.CallSuper
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.utils.PerfTracer
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.d.a.diff.AdapterUpdateCallback
import com.kwai.d.a.diff.DiffCallback
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel

/**
 * 可以有互动动画处理
 * 无分页加载支持
 */
abstract class ListControlView<DataItem, ChildVM : BaseViewModel, ChildCV : BaseControlView<out ChildVM, out View>, LVM : ListControlViewModel2<ChildVM, DataItem>> : BaseControlView<LVM, View>() {

    abstract val recyclerView: RecyclerView
    protected val adapter = ControlViewAdapter()

    @CallSuper
    override fun onBindViewModel(vm: LVM) {
        super.onBindViewModel(vm)
        // 动画处理
        viewModel!!.loadingState.observe(lifecycleOwner, Observer { isScrollDisabled ->
            if (recyclerView.layoutManager is SafeLinearLayoutManager) {
                val layoutManager = recyclerView.layoutManager as SafeLinearLayoutManager
                // While loadingState is true, vertical scrolling is off; other layout managers are
                // left untouched, and a null value throws here.
                layoutManager.setVerticalScrollEnabled(!isScrollDisabled!!)
            }
        })
        recyclerView.adapter = adapter
        // The full refresh makes the freshly attached adapter read the bound view model's item
        // count instead of diffing against nothing.
        adapter.notifyDataSetChanged()
        viewModel!!.dataSource.observe(lifecycleOwner, Observer {
            if (viewModel != null) {
                // A null loadingState value throws. While loading, the diff is deferred to
                // animationObserver so it is not applied mid-animation; otherwise it runs at once.
                if (viewModel!!.loadingState.value!!) {
                    viewModel!!.loadingState.observeForever(animationObserver)
                } else {
                    dispatchDiffUpdates()
                }
            }
        })
    }

    /**
     * One-shot observer: it removes itself once the animation ends, then applies the pending diff.
     */
    protected val animationObserver: Observer<Boolean?> = object : Observer<Boolean?> {
        override fun onChanged(value: Boolean?) {
            // observeForever delivers the current value immediately, so while loading is still
            // true this returns and waits for the next change.
            if (value == true) return
            viewModel?.loadingState?.removeObserver(this)
            dispatchDiffUpdates()
        }
    }


    protected open fun dispatchDiffUpdates() {
        // 差异化更新
        val oldPages = viewModel!!.dataSource.previousValue() ?: emptyList()
        val newPages = viewModel!!.dataSource.value
        // The old list is the previous dataSource value, or empty when there is none; move
        // detection is on, so reordered items animate as moves.
        val diffResult = DiffUtil.calculateDiff(
                DiffCallback(oldPages, newPages), true)
        val updateCallback = AdapterUpdateCallback(adapter, recyclerView)
        diffResult.dispatchUpdatesTo(updateCallback)
        // A queued scroll runs only after all updates have been dispatched.
        updateCallback.dispatchPendingScroll()
        // 更新被change的元素
        if (viewModel!!.changedItems.size > 0) {
            // Changed items are looked up by index in the new list, so this must follow the diff;
            // items no longer present (index below zero) are skipped, and clearing the list means
            // each is notified only once.
            viewModel!!.changedItems.forEach { item ->
                val index = viewModel!!.indexOf2(item)
                if (index >= 0) {
                    adapter.notifyItemChanged(index)
                }
            }
            viewModel!!.changedItems.clear()
        }
    }

    inner class ControlViewHolder<VM>(view: View, val controlView: ChildCV) : RecyclerView.ViewHolder(view) {
        var viewModel: VM? = null
    }

    inner class ControlViewAdapter : RecyclerView.Adapter<ControlViewHolder<ChildVM>>() {
        init {
            // Ids come from the view model and also key getOrCreateChild and childControlViews, so
            // each id must name one item across updates.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            return viewModel?.itemCount ?: 0
        }

        override fun getItemId(position: Int): Long {
            return viewModel?.getItemId(position) ?: super.getItemId(position)
        }

        override fun getItemViewType(position: Int): Int {
            return viewModel?.getItemViewType(position) ?: super.getItemViewType(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ControlViewHolder<ChildVM> {
            val controlView = createControlView(parent, viewType)
            return ControlViewHolder(controlView.rootView, controlView)
        }

        override fun onViewRecycled(holder: ControlViewHolder<ChildVM>) {
            super.onViewRecycled(holder)
            // The holder's entry is dropped by its item id and its child control view is unbound
            // before the holder is reused.
            childControlViews.remove(holder.itemId)
            holder.controlView.unbind()
        }

        override fun onBindViewHolder(holder: ControlViewHolder<ChildVM>, position: Int) {
            PerfTracer.begin("${ListControlViewTag.tag}_onBindViewHolder")
            val itemId = getItemId(position)
            PerfTracer.begin("${ListControlViewTag.tag}_getChildOrCreate")
            val childVM = viewModel?.getOrCreateChild<ChildVM>(itemId)
            if (childVM != null) {
                PerfTracer.end("${ListControlViewTag.tag}_getChildOrCreate")
                val cv = holder.controlView
                // A holder already bound to this child view model is skipped. Example: a holder
                // that showed item A is reused for B, so A is unbound, its child model is removed
                // and its entry is found by value, since that entry is keyed by A's id.
                if (cv.viewModel != childVM) {
                    if (cv.viewModel != null) {
                        PerfTracer.begin("${ListControlViewTag.tag}_resetOld")
                        cv.unbind()
                        viewModel?.removeChildModel(cv.viewModel)
                        val index = childControlViews.indexOfValue(cv)
                        if (index >= 0) {
                            childControlViews.removeAt(index)
                        }
                        PerfTracer.end("${ListControlViewTag.tag}_resetOld")
                    }
                    holder.viewModel = childVM
                    PerfTracer.begin("${ListControlViewTag.tag}_onBindItem")
                    addChild(itemId, cv)
                    onBindItem(cv, childVM, position)
                    PerfTracer.end("${ListControlViewTag.tag}_onBindItem")
                    PerfTracer.begin("${ListControlViewTag.tag}_beforeChildVMBind")
                    // onChildAttached runs before unsafeBind and onChildDetached right after it.
                    ListControlViewModel2.onChildAttached(childVM)
                    PerfTracer.end("${ListControlViewTag.tag}_beforeChildVMBind")
                    PerfTracer.begin("${ListControlViewTag.tag}_unsafeBind")
                    cv.unsafeBind(childVM, lifecycleOwner, secondaryOwner)
                    PerfTracer.end("${ListControlViewTag.tag}_unsafeBind")
                    PerfTracer.begin("${ListControlViewTag.tag}_afterChildVMBind")
                    ListControlViewModel2.onChildDetached(childVM)
                    PerfTracer.end("${ListControlViewTag.tag}_afterChildVMBind")
                }
            }
            PerfTracer.end("${ListControlViewTag.tag}_onBindViewHolder")
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
        }

    }

    open fun getChildIdAt(position: Int): Int? {
        return viewModel?.getItemViewType(position)
    }

    /**
     * Runs after the child control view is registered and before its view model is bound; the
     * default does nothing.
     */
    open fun onBindItem(itemCV: ChildCV, itemVM: ChildVM, position: Int) {

    }

    abstract fun createControlView(parent: ViewGroup, viewType: Int): ChildCV
}
