package com.velbeno.ringtone.comment

import com.kwai.middleware.imp.model.SubComment
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R

/**
 * 评论列表Item ViewModel
 */
class SubCommentListItemControlViewModel(val parentViewModel: SubCommentsListControlViewModel, item: SubComment) :
        SimpleItemViewModel<SubComment>(item) {

    init {
        // The like view gets its own child model over the same item.
        addChild(R.id.likeStateView, SimpleItemViewModel<SubComment>(item))
    }
}
