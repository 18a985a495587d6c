/*
 * View model for one top-level comment row. It owns a sub-comments list child, built from the
 * parent list's object id and author, and a like-state child. Reply and comment actions are
 * delegated to that child.
 */
package com.velbeno.ringtone.comment

import com.kwai.middleware.imp.model.Comment
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import io.reactivex.Observable

class CommentListItemControlViewModel(
    val parentViewModel: CommentsListControlViewModel, comment: Comment
): SimpleItemViewModel<Comment>(comment) {

    /**
     * Property initializers run before the init block. This child is therefore registered under
     * subCommentsListView before likeStateView is added.
     */
    val subCommentsViewModel = SubCommentsListControlViewModel(
            parentViewModel.objectId,
            comment,
            parentViewModel.objectAuthor
    ).apply {
        this@CommentListItemControlViewModel.addChild(R.id.subCommentsListView, this)
    }

    init {
        addChild(R.id.likeStateView, SimpleItemViewModel<Comment>(comment))
    }

    fun sendComment(comment: Comment): Observable<Comment> {
        // Delegates to the sub-comments view model's deleteComment with the given comment.
        return subCommentsViewModel.deleteComment(comment)
    }

    fun replyComment(text: String, comment: Comment): Observable<Comment> {
        return subCommentsViewModel.addReply(text, comment)
    }
}
