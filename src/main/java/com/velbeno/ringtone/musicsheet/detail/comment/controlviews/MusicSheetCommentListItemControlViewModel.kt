/*
 * Item view model for one top-level comment. At construction it creates a sub-comment list model
 * for this comment's replies and attaches it as a child. On bind it also attaches a plain view
 * model for the comment itself. Replies and deletions are forwarded to the sub-comment model.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.RingtoneComment
import io.reactivex.Observable

class MusicSheetCommentListItemControlViewModel(
    item: RingtoneComment,
    val parentViewModel: MusicSheetCommentsListControlViewModel
) : SimpleItemViewModel<RingtoneComment>(item) {
  val subCommentsViewModel: MusicSheetSubCommentsListControlViewModel

  init {
    this.subCommentsViewModel = MusicSheetSubCommentsListControlViewModel(
        parentViewModel.musicSheet, item
    )
    // Attached once, keyed by the sub-comment container id, so every bind reuses the same reply
    // list.
    this.addChild(R.id.subCommentsContainer.toLong(), subCommentsViewModel)
  }

  override fun onBind() {
    // The same comment is wrapped under the commentView id before the base binding runs.
    addChild(R.id.commentView.toLong(), SimpleItemViewModel(item))
    super.onBind()
  }

  /**
   * Handled by this comment's reply list rather than the top-level list, so a reply lands under
   * its own parent.
   */
  fun publishReply(replyContent: String, replytoUser: RingtoneComment): Observable<RingtoneComment> {
    return subCommentsViewModel.publishReply(replyContent, replytoUser)
  }

  fun deleteComment(comment: RingtoneComment): Observable<RingtoneComment> {
    return subCommentsViewModel.deleteComment(comment)
  }
}
