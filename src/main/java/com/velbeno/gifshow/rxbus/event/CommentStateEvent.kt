package com.velbeno.gifshow.rxbus.event

import com.velbeno.ringtone.entity.RingtoneComment

/**
 * 评论选中事件
 */
class CommentStateEvent(@JvmField val comment: RingtoneComment, @JvmField val isSelected: Boolean)
