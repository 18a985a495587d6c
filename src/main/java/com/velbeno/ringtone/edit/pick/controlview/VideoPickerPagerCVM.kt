/*
 * Pager view model with two fixed pages, making each page's video list view model from the page's
 * position.
 */
package com.velbeno.ringtone.edit.pick.controlview

import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.kwai.app.controlviews.viewpager.PageItem
import com.velbeno.mvvm.BaseViewModel

class VideoPickerPagerCVM : ListControlViewModel2<VideoItemsControlViewModel, PageItem>() {

    init {
        dataSource.value = listOf(PageItem(), PageItem())
    }

    override fun createChild(pageId: Long): VideoItemsControlViewModel {
        return createViewModel(pageId)
    }

    // The first page lists famous videos, the others the local videos.
    fun createViewModel(pageId: Long): VideoItemsControlViewModel = idToItemMap[pageId]!!.let {
        // A pageId missing from idToItemMap throws; position 0 is one of two pages.
        when (indexOf2(it)) {
            0 -> FamousVideoListControlViewModel()
            else -> VideoItemsControlViewModel()
        }
    }

}
