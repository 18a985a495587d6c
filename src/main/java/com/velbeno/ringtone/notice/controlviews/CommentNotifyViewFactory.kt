/*
 * Connects comment notifications to the refreshable list view: each createItemView call builds a
 * new CommentNotifyViewHolder for the given parent group.
 */
package com.velbeno.ringtone.notice.controlviews

import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.CommentNotifyItem

class CommentNotifyViewFactory(parent: ViewGroup)
    : RefreshListControlView<CommentNotifyItem>(parent) {

    override fun createItemView(vg: ViewGroup): ViewPresenter<out ListItemViewModel<CommentNotifyItem>, out View> {
        return CommentNotifyViewHolder(vg)
    }
}
