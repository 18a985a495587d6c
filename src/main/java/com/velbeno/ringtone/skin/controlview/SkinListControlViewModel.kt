/*
 * Base view model for skin lists: subclasses supply loadSkins, and each child item view model
 * wraps the SkinInfoModel stored under its id.
 */
package com.velbeno.ringtone.skin.controlview

import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.entity.SkinInfoModel
import com.velbeno.ringtone.response.SkinListResponse
import io.reactivex.Observable

abstract class SkinListControlViewModel : ListControlViewModel2<SimpleItemViewModel<SkinInfoModel>, SkinInfoModel>() {

    abstract fun loadSkins(): Observable<SkinListResponse>

    override fun createChild(dataId: Long): SimpleItemViewModel<SkinInfoModel> {
        return createItemViewModel(dataId)
    }

    open fun createItemViewModel(dataId: Long): SimpleItemViewModel<SkinInfoModel> {
        // An id missing from idToItemMap throws a NullPointerException with no message instead of
        // returning a child.
        val item = idToItemMap[dataId]
        if (item != null) {
            return SimpleItemViewModel(item)
        } else {
            throw NullPointerException()
        }
    }
}
