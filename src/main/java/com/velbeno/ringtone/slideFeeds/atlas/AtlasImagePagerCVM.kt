package com.velbeno.ringtone.slideFeeds.atlas

import com.kwai.app.common.utils.BooleanLiveData
import com.kwai.app.common.utils.ResettableLiveData
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.entity.AtlasStoreItem

class AtlasImagePagerCVM : ListControlViewModel2<AtlasImageItemCVM, AtlasStoreItem>() {

    /**
     * Index of the shown page; the pager control view reads it as non-null when it binds.
     */
    var currentIndex = BooleanLiveData(0)
        private set

    val scrollEnabled = ResettableLiveData(true)


    /** The feed item view model's name for [currentIndex]. */
    val selectedIndex: BooleanLiveData<Int>
        get() = currentIndex

    /** The images of the feed, one page each. */
    fun setAtlasItems(items: List<AtlasStoreItem>) {
        dataSource.value = items
    }

    override fun createChild(id: Long): AtlasImageItemCVM {
        return getItemViewModel(id)
    }

    fun getItemViewModel(id: Long): AtlasImageItemCVM {
        // Throws if the id has no entry.
        val item = idToItemMap[id]!!
        return AtlasImageItemCVM(item)
    }

}
