package com.kwai.app.controlviews.v2

/**
 * One placeholder model and holder shared by every user instead of creating new ones.
 */
object SharedInstances {
    /**
     * 通用占位ViewModel
     */
    val placeholderViewModel = PlaceholderViewModel()

    /**
     * 通用占位ViewHolder
     */
    val placeholderHolder = PlaceholderHolder()

    private val loadMoreAnchor = Any()
    private val footerAnchor = Any()

    /** Marker item standing at the end of the list while more pages can load. */
    fun getLoadMoreAnchor(): Any = loadMoreAnchor

    /** Marker item standing at the end of the list once no more pages exist. */
    fun getFooterAnchor(): Any = footerAnchor
}
