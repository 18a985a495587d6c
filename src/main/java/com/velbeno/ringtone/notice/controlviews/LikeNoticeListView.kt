/*
 * Lists like notifications: each LikeNotifyItem is wrapped in a SimpleItemViewModel and drawn by a
 * LikeNoticeItemView. Refresh and layout come from NoticeChildListView.
 */
package com.velbeno.ringtone.notice.controlviews

import android.view.ViewGroup
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.entity.LikeNotifyItem
import com.kwai.app.controlviews.v2.PageListControlViewModel2

class LikeNoticeListView(parent: ViewGroup) : NoticeChildListView<LikeNotifyItem, SimpleItemViewModel<LikeNotifyItem>, LikeNoticeItemView, PageListControlViewModel2<SimpleItemViewModel<LikeNotifyItem>, LikeNotifyItem>>(parent) {
    /**
     * viewType is ignored, so every row uses the same like layout.
     */
    override fun createControlView(viewGroup: ViewGroup, viewType: Int): LikeNoticeItemView {
        return createLikeItemView(viewGroup, viewType)
    }

    fun createLikeItemView(viewGroup: ViewGroup, viewType: Int): LikeNoticeItemView {
        return LikeNoticeItemView(viewGroup)
    }
}
