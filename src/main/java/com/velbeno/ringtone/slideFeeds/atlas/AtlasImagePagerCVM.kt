package com.velbeno.ringtone.slideFeeds.atlas

import com.kwai.app.common.utils.BooleanLiveData
import com.kwai.app.common.utils.ResettableLiveData
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.entity.AtlasStoreItem

class AtlasImagePagerCVM : ListControlViewModel2() {

    /**
     * Index of the shown page; the pager control view reads it as non-null when it binds.
     */
    var currentIndex = BooleanLiveData(0)
        private set

    val scrollEnabled = ResettableLiveData(true)


    override fun getChild(id: Long): BaseViewModel {
        return getItemViewModel(id)
    }

    fun getItemViewModel(id: Long): AtlasImageItemCVM {
        // Throws if the id has no entry, and the cast fails for any non-AtlasStoreItem data.
        val item = id2DataMap[id]!!
        return AtlasImageItemCVM(item as AtlasStoreItem)
    }

}
