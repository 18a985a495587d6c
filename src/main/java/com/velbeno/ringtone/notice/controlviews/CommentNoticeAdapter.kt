package com.velbeno.ringtone.notice.controlviews

import android.view.ViewGroup

class CommentNoticeAdapter(parent: ViewGroup) : NoticeChildListView(parent) {

    /**
     * viewType is ignored, so every row is a CommentNoticeHolder.
     */
    override fun createControlView(vg: ViewGroup, viewType: Int): CommentNoticeHolder {
        return CommentNoticeHolder(vg)
    }
}
