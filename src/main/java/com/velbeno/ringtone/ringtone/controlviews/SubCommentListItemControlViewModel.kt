/*
 * Item view model for one reply, which adds a plain comment view child each time it is bound.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.RingtoneComment

class SubCommentListItemControlViewModel(item: RingtoneComment, val parentViewModel: SubCommentsListControlViewModel) : SimpleItemViewModel<RingtoneComment>(item) {
    override fun onBind() {
        addChild(R.id.comment_view, SimpleItemViewModel<RingtoneComment>(item))
        super.onBind()
    }

}
