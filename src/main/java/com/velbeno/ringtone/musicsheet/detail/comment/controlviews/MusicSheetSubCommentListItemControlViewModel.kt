/*
 * Item view model for one reply; on bind it wraps its comment under the commentView id, like a
 * top-level comment but with no nested list.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.RingtoneComment

class MusicSheetSubCommentListItemControlViewModel(
    item: RingtoneComment, val parentViewModel: MusicSheetSubCommentsListControlViewModel
) : SimpleItemViewModel<RingtoneComment>(item) {

  override fun onBind() {
    addChild(R.id.commentView.toLong(), SimpleItemViewModel(item))
    super.onBind()
  }
}
