package com.kwai.app.controlviews.v2

/** Tells the shared marker rows (loading, no more) apart from data items. */
object LoadMoreItems {
    fun isLoadingItem(item: Any): Boolean = item === SharedInstances.getLoadMoreAnchor()

    fun isNoMoreItem(item: Any): Boolean = item === SharedInstances.getFooterAnchor()
}
