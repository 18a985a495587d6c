/*
 * Connects follow notifications to the refreshable list view: each createItemView call builds a
 * new FollowNotifyViewHolder for the given parent group.
 */
package com.velbeno.ringtone.notice.controlviews

import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.FollowNotifyItem

class FollowNotifyViewFactory(parent: ViewGroup) : RefreshListControlView<FollowNotifyItem>(parent) {

    override fun createItemView(vg: ViewGroup): ViewPresenter<out ListItemViewModel<FollowNotifyItem>, out View> {
        return FollowNotifyViewHolder(vg)
    }
}
