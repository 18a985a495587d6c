/*
 * Supplies the row presenter for a refreshable list of LikeNotifyItem entries, and leaves layout,
 * refresh and binding to RefreshListControlView.
 */
package com.velbeno.ringtone.notice.controlviews

import android.view.View
import android.view.ViewGroup

import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.LikeNotifyItem

class LikeNotifyControlView(
    parent: ViewGroup
) : RefreshListControlView<LikeNotifyItem>(parent) {

    /**
     * Every row is a new LikeNotifyViewHolder, because the base class ignores the view type.
     */
    override fun createItemView(parent: ViewGroup): ViewPresenter<out ListItemViewModel<LikeNotifyItem>, out View> {
        return LikeNotifyViewHolder(parent)
    }
}
