/*
 * Base for paged lists that mix item kinds, where subclasses map each data item to a type integer
 * and build its view model.
 */
package com.kwai.app.controlviews.v2

import com.velbeno.mvvm.BaseViewModel

abstract class MixPageListCVM : PageListControlViewModel2<MixListItemCVM, Any>() {
    override fun createChild(id: Long): MixListItemCVM {
        return createItem(id)
    }

    open fun createItem(id: Long): MixListItemCVM {
        // The !! throws if the id has no entry in idToItemMap, so children must only be requested
        // for known ids.
        val dataItem = idToItemMap.get(id)!!
        return MixListItemCVM(dataItem, getItemType(dataItem), createViewModel(dataItem, getItemType(dataItem)))
    }

    abstract fun createViewModel(dataItem: Any, itemType: Int): BaseViewModel

    abstract fun getItemType(dataItem: Any): Int

    override fun getItemViewType(index: Int): Int {
        // Adapter view types and row types both come from getItemType, so it must return the same
        // value for an item every time.
        val dataItem = getItem2(index)!!
        return getItemType(dataItem)
    }
}
