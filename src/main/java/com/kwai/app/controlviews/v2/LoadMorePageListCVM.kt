/*
 * Builds rows for a paged list that may end in a loading or no-more marker item. Marker items get
 * an EmptyViewModel instead of a created view model. Each row's type is the hash code of the
 * marker's anchor or of the item's class.
 */
package com.kwai.app.controlviews.v2

import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.EmptyViewModel

abstract class LoadMorePageListCVM : MixPageListCVM() {
    override fun createChild(id: Long): MixListItemCVM {
        return createItem(id)
    }

    override fun createItem(id: Long): MixListItemCVM {
        var dataItem = idToItemMap.get(id)!!
        // Marker items have no content, so createViewModel is never called for them, but their row
        // still records the marker type.
        val vm = if (LoadMoreItems.isNoMoreItem(dataItem) || LoadMoreItems.isLoadingItem(dataItem)) {
            EmptyViewModel()
        } else {
            createViewModel(dataItem, getItemType(dataItem))
        }
        return MixListItemCVM(dataItem, getItemType(dataItem), vm)
    }

    override fun getItemType(dataItem: Any): Int {
        return if (LoadMoreItems.isLoadingItem(dataItem)) {
            loadingItemKey()
        } else if (LoadMoreItems.isNoMoreItem(dataItem)) {
            noMoreItemKey()
        } else {
            // Ordinary items are typed by their runtime class, so all items of one class share one
            // view type.
            dataItem.javaClass
        }.hashCode()
    }

    fun loadingItemKey(): Int = SharedInstances.getLoadMoreAnchor().hashCode()

    fun noMoreItemKey(): Int = SharedInstances.getFooterAnchor().hashCode()

    /**
     * Keeps only instances of klass, in list order, so marker items drop out unless they are of
     * that class.
     */
    fun <T> itemsOfType(klass: Class<T>): List<T> {
        return getItems2().filter {
            klass.isInstance(it)
        }.map {
            klass.cast(it)
        }
    }
}
