/*
 * Item view model for one top-level comment: it creates and owns a SubCommentsListControlViewModel
 * for that comment's replies at construction, and forwards reply actions to it, so reply lists and
 * comment counters are handled there.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.entity.RingtoneFeed
import io.reactivex.Observable

class CommentListItemControlViewModel(private val ringtone: RingtoneFeed, item: RingtoneComment, val parentViewModel: CommentsListControlViewModel) : SimpleItemViewModel<RingtoneComment>(item) {

    val subCommentsViewModel = SubCommentsListControlViewModel(ringtone, item)

    init {
        addChild(R.id.sub_comments, subCommentsViewModel)
    }

    override fun onBind() {
        // The comment view child is added on every bind, while the sub-comments child is added
        // once in init.
        addChild(R.id.comment_view, SimpleItemViewModel<RingtoneComment>(item))
        super.onBind()
    }

    fun likeComment(comment: RingtoneComment) = subCommentsViewModel.likeComment(comment)

    fun replyToComment(text: String, comment: RingtoneComment) =
            subCommentsViewModel.replyToComment(text, comment)
}
