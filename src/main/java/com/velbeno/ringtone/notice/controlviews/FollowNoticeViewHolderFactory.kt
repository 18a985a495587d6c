/*
 * Builds rows for a refreshable list: every viewType gets a fresh FollowNoticeViewHolder attached
 * to the given parent.
 */
package com.velbeno.ringtone.notice.controlviews

import android.view.View
import android.view.ViewGroup

import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel

class FollowNoticeViewHolderFactory(parent: ViewGroup) : RefreshListControlView(parent){
    override fun createChildControlView(parent: ViewGroup, viewType: Int): BaseControlView<out BaseViewModel, out View>? {
        return FollowNoticeViewHolder(parent)
    }
}
