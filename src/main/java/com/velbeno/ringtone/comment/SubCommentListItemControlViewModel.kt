package com.velbeno.ringtone.comment

import com.kwai.middleware.imp.model.SubComment
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R

/**
 * 评论列表Item ViewModel
 */
class SubCommentListItemControlViewModel(val parentViewModel: SubCommentsListControlViewModel, item: SubComment) :
        SimpleItemViewModel<SubComment>(item) {

    override fun onInit() {
        // The like view gets its own child model over the same item, added before base init.
        addChildViewModel(R.id.likeStateView, SimpleItemViewModel<SubComment>(item))
        super.onInit()
    }
}
