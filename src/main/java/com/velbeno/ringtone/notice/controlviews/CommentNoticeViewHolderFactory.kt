/*
 * Builds rows for a refreshable list: every viewType gets a fresh CommentNoticeViewHolder attached
 * to the given parent.
 */
package com.velbeno.ringtone.notice.controlviews

import android.view.View
import android.view.ViewGroup

import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel

class CommentNoticeViewHolderFactory(parent: ViewGroup) : RefreshListControlView(parent){
    override fun createChildControlView(parent: ViewGroup, viewType: Int): BaseControlView<out BaseViewModel, out View>? {
        return CommentNoticeViewHolder(parent)
    }
}
