/*
 * Null-tolerant checks for whether a paged source or a view model holds items and can load another
 * page. Both return false for null input.
 */
package com.kwai.loadmore

import com.kwai.app.ringtone.controlviews.common.PageListControlViewModel
import com.velbeno.paging.PagedList

object PageListHelper {

    @JvmStatic
    fun isSourceLoadable(source: PagedList<*, *>?): Boolean {
        return source != null && !source.items.isEmpty() && source.hasMore()
    }

    @JvmStatic
    fun isModelLoadable(model: PageListControlViewModel<*>?): Boolean {
        // The !! throws if the model's items value is unset, rather than returning false.
        return model != null && model.items.value!!.isNotEmpty() && model.hasMore2()
    }
}
