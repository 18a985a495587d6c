/*
 * Loads like notices page by page, 30 at a time. The first page sends no cursor, and later pages
 * continue from the cursor of the last response. createChild wraps the loaded item for a given id
 * in a SimpleItemViewModel.
 */
package com.velbeno.ringtone.notice.controlviews

import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.LikeNotifyItem
import io.reactivex.Observable

class LikeNoticeLCVM : PageListControlViewModel2<SimpleItemViewModel<LikeNotifyItem>, LikeNotifyItem>() {

    override fun createRequest(): Observable<out CursorResponse<LikeNotifyItem>> {
        return ApiServiceManager.getApiService()
            .getLikeNotices(if (isFirstPage()) null else lastResponse?.cursor, 30)
            .map(ModelUnwrapper())
    }

    override fun createChild(id: Long): SimpleItemViewModel<LikeNotifyItem> {
        // Throws if no item was loaded under this id.
        return SimpleItemViewModel(idToItemMap[id]!!)
    }
}
