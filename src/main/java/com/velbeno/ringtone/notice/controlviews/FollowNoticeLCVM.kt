/*
 * Loads follow notices page by page. The first request sends no cursor, later ones send the last
 * response's cursor, and each asks for 30 items unwrapped by ModelUnwrapper. createChild wraps a
 * loaded item, found by id, in a SimpleItemViewModel.
 */
package com.velbeno.ringtone.notice.controlviews

import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.FollowNotifyItem
import io.reactivex.Observable

class FollowNoticeLCVM : PageListControlViewModel2<SimpleItemViewModel<FollowNotifyItem>, FollowNotifyItem>() {

    override fun createRequest(): Observable<out CursorResponse<FollowNotifyItem>> {
        return ApiServiceManager
            .getApiService()
            .getFollowNotices(
                if (isFirstPage()) null else lastResponse?.cursor,
                30
            )
            .map(ModelUnwrapper())
    }

    override fun createChild(id: Long): SimpleItemViewModel<FollowNotifyItem> {
        // Throws if the id is missing from idToItemMap.
        return SimpleItemViewModel(idToItemMap[id]!!)
    }
}
