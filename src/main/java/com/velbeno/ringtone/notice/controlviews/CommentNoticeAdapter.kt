/*
 * Plugs CommentNoticeHolder into the generic NoticeChildListView. createControlView ignores
 * viewType, so every row gets a new CommentNoticeHolder built on the given parent.
 */
package com.velbeno.ringtone.notice.controlviews

import android.view.ViewGroup
import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.entity.CommentNotifyItem

class CommentNoticeAdapter(parent: ViewGroup) : NoticeChildListView<CommentNotifyItem, SimpleItemViewModel<CommentNotifyItem>, CommentNoticeHolder, PageListControlViewModel2<SimpleItemViewModel<CommentNotifyItem>, CommentNotifyItem>>(parent) {

    override fun createControlView(vg: ViewGroup, viewType: Int): CommentNoticeHolder {
        return CommentNoticeHolder(vg)
    }
}
