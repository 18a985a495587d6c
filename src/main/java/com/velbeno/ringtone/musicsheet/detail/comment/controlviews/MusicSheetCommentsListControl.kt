/*
 * Shows a music sheet's comments as a refreshable vertical list, creating one
 * MusicSheetCommentItemControl and one item view model per row. Each item view model gets this
 * list's view model as its parent. When items are inserted at position 0, both the list and the
 * nearest enclosing PowerfulScrollView are scrolled to the top.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlView
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.widget.powerfulscrollview.PowerfulScrollView
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.RingtoneComment

class MusicSheetCommentsListControl(container: AppTipsRecyclerViewContainer) : RefreshableListControlView<RingtoneComment>(container) {

    override fun createItemView(vg: ViewGroup, viewType: Int): ViewPresenter<out ListItemViewModel<RingtoneComment>, out View> {
        return MusicSheetCommentItemControl(vg)
    }

    override fun createItemViewModel(vg: ViewGroup, viewType: Int): ListItemViewModel<RingtoneComment> {
        // The cast requires this list's model to be a MusicSheetCommentsListControlViewModel. Rows
        // use it to reach the sheet's owner and to remove deleted comments.
        val parentViewModel = model as MusicSheetCommentsListControlViewModel
        return MusicSheetCommentListItemControlViewModel(parentViewModel)
    }

    init {
        // A vertical, non-reversed layout, so position 0 is the top of the list.
        recyclerView.layoutManager = SafeLinearLayoutManager(containerView.context, RecyclerView.VERTICAL, false)
        adapter.registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {
            // An insertion at the head of the list moves the list to its top; appended pages don't.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                // For example, a page of 20 appended at position 20 returns here, while 20
                // inserted at 0 scroll to the top.
                if (positionStart != 0) return
                recyclerView.scrollToPosition(0)

                // 将外层的 PowerfulScrollView 滚动到顶部
                var parentView = recyclerView.parent
                var powerfulView: PowerfulScrollView? = null
                // Walks up the ancestors and stops at the first PowerfulScrollView. If there is
                // none, only the RecyclerView itself was scrolled.
                while (parentView != null) {
                    if (parentView is PowerfulScrollView) {
                        powerfulView = parentView
                        break
                    }
                    parentView = parentView.parent
                }
                powerfulView?.scrollTo(0, 0)
            }
        })
    }
}
