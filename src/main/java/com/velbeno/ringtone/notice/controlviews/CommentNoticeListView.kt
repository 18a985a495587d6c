/*
 * A notice list that builds every row as a FollowNoticeHolder. Refresh, paging and the list layout
 * come from NoticeChildListView.
 */
package com.velbeno.ringtone.notice.controlviews

import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel

class CommentNoticeListView(parent: ViewGroup) : NoticeChildListView<Any, BaseViewModel, BaseControlView<out BaseViewModel, out View>, PageListControlViewModel2<BaseViewModel, Any>>(parent) {
    /**
     * viewType is ignored, so each row goes through createCommentItemView and uses one layout.
     */
    override fun createControlView(viewGroup: ViewGroup, viewType: Int): BaseControlView<out BaseViewModel, out View> {
        return createCommentItemView(viewGroup, viewType)
    }

    fun createCommentItemView(viewGroup: ViewGroup, viewType: Int): FollowNoticeHolder {
        return FollowNoticeHolder(viewGroup)
    }
}
