package com.velbeno.gifshow.rxbus.event

import com.velbeno.ringtone.entity.RingtoneComment

/**
 * A comment's like state changed; every view showing that comment follows it.
 */
class CommentLikeEvent(val comment: RingtoneComment, val isLiked: Boolean) {
    fun comment() = comment
}
