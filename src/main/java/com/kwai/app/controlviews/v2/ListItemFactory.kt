/*
 * Builds list item views: the adapter's createControlView calls wrapListItem, which asks the
 * subclass for an item view and wraps it.
 */
package com.kwai.app.controlviews.v2

import android.view.ViewGroup
import com.velbeno.mvvm.BaseControlView

abstract class ListItemFactory<LCVM : ListControlViewModel2<MixListItemCVM, Any>>
    : ListControlView<Any, MixListItemCVM, ListItemWrapper, LCVM>() {

    override fun createControlView(parent: ViewGroup, viewType: Int): ListItemWrapper {
        return wrapListItem(parent, viewType)
    }

    fun wrapListItem(parent: ViewGroup, viewType: Int): ListItemWrapper {
        // createItemView runs first, and the wrapper receives viewType as its position argument.
        return ListItemWrapper(parent, viewType, createItemView(parent, viewType))
    }

    abstract fun createItemView(parent: ViewGroup, viewType: Int): BaseControlView<*, *>
}
