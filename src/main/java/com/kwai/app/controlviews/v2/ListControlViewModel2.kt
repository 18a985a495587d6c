/*
 * Keeps an observable list of data items and creates one child view model per item on demand,
 * keyed by a long id taken from the item's hash code. Every assignment to dataSource goes through
 * ListDataSource, which first compares the old list with the new one. Children of removed items
 * are cleared and dropped, and both id indexes are rebuilt from the new list. Positions map to ids
 * through getItemId, and ids map to children through getOrCreateChild or getChildViewModel.
 */
package com.kwai.app.controlviews.v2

import android.arch.lifecycle.ViewModels
import android.support.annotation.CallSuper
import android.support.v4.util.LongSparseArray
import com.kwai.app.common.utils.ObservableValue
import com.kwai.app.common.utils.ObservableValue2
import com.kwai.app.common.utils.PerfTracer
import com.velbeno.mvvm.BaseViewModel

abstract class ListControlViewModel2<ChildVM : BaseViewModel, DataItem> : BaseViewModel() {
    /**
     * A ListDataSource, so each setValue refreshes the id indexes before the new list is stored.
     */
    val dataSource: ObservableValue2<List<DataItem>> = ListDataSource()
    val loadingState = ObservableValue<Boolean?>(false)
    private val dataToIdMap = HashMap<DataItem, Long>()
    val idToItemMap = LongSparseArray<DataItem>()
    /** The same index under the name item factories read. */
    val id2DataMap: LongSparseArray<DataItem> get() = idToItemMap

    inner class ListDataSource : ObservableValue2<List<DataItem>>(ArrayList()) {
        override fun setValue(value: List<DataItem>) {
            if (originGetValue() != null) {
                updateItems(originGetValue()!!, value)
            }
            super.setValue(value)
        }
    }

    internal val changedItems = LinkedHashSet<DataItem>()
    fun markChanged(item: DataItem) {
        changedItems.add(item)
    }

    val itemCount: Int
        get() = dataSource.value.size

    /**
     * Returns -1 for a position outside the list; otherwise it returns the item's hash code as a
     * long, so equal items share one id and one child.
     */
    fun getItemId(position: Int): Long {
        val item = getItem2(position)
        return if (item == null) {
            -1
        } else idOf(item)
    }

    fun getItem2(position: Int): DataItem? {
        return if (position < 0 || position >= dataSource.value.size) {
            null
        } else dataSource.value[position]
    }

    open fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * Only reads the child cache; call getOrCreateChild instead if the child may not exist yet.
     */
    fun getChildAt(position: Int): ChildVM {
        return getChildViewModel(getItemId(position))
    }

    fun indexOf2(item: DataItem): Int {
        return dataSource.value.indexOf(item)
    }

    fun getItems2(): List<DataItem> {
        return ArrayList(dataSource.value)
    }

    /** An editable copy of the items; hand it back through getListLiveData().setValue. */
    fun getDataList(): MutableList<DataItem> = ArrayList(dataSource.value)

    fun getListLiveData(): ObservableValue2<List<DataItem>> = dataSource

    /**
     * Inserts into a copy and assigns it, so the diff in ListDataSource runs; index must lie in
     * 0..itemCount.
     */
    fun insertItems(index: Int, items: List<DataItem>) {
        dataSource.setValue(getDataList().apply { addAll(index, items) })
    }

    fun addItem(item: DataItem) {
        dataSource.setValue(getDataList().apply { add(item) })
    }

    open fun copyFrom(target: ListControlViewModel2<ChildVM, DataItem>) {
        dataSource.value = target.dataSource.value
        updateItems(dataSource.previousValue() ?: ArrayList(), target.dataSource.value)
    }

    fun <VM : BaseViewModel?> getOrCreateChild(id: Long): VM {
        PerfTracer.begin(ListControlViewModelTag.tag + "_getChildOrCreate")
        // A missing index entry triggers a rebuild from the current list, so createChild can find
        // the item in idToItemMap.
        if (!children.containsKey(id)) {
            val item = idToItemMap.get(id)
            if (item == null) {
                PerfTracer.begin(ListControlViewModelTag.tag + "_rebuildIndex")
                updateItems(
                        dataSource.previousValue() ?: ArrayList(), dataSource.value)
                PerfTracer.end(ListControlViewModelTag.tag + "_rebuildIndex", null)
            }
            PerfTracer.begin(ListControlViewModelTag.tag + "_buildChildVM")
            addChild(id, createChild(id))
            PerfTracer.end(ListControlViewModelTag.tag + "_buildChildVM", null)
        }
        PerfTracer.end(ListControlViewModelTag.tag + "_getChildOrCreate", null)
        return children.get(id) as VM
    }

    fun <VM : BaseViewModel?> getChildViewModel(id: Long): VM {
        return children[id] as VM
    }

    abstract fun createChild(id: Long): ChildVM
    @CallSuper
    protected fun updateItems(oldList: List<DataItem>, newList: List<DataItem>) {
        val removed = ArrayList(oldList)
        removed.removeAll(newList)
        for (removedDataItem in removed) {
            if (dataToIdMap.containsKey(removedDataItem)) {
                val removedId = dataToIdMap[removedDataItem]!!
                val childVM = children.get(removedId)
                children.remove(removedId)
                if (childVM != null) {
                    ViewModels.clear(childVM)
                }
            }
        }
        dataToIdMap.clear()
        idToItemMap.clear()
        for (item in newList) {
            val id = idOf(item)
            dataToIdMap[item] = id
            idToItemMap.put(id, item)
        }
    }

    companion object {
        @JvmStatic
        fun onChildDetached(childVM: BaseViewModel) {}
        @JvmStatic
        fun onChildAttached(childVM: BaseViewModel) {}
        /**
         * A null item throws here; equal items always get the same id.
         */
        private fun idOf(obj: Any?): Long {
            return obj!!.hashCode().toLong()
        }
    }
}
