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
}
