/*
 * Event bundling a RingtoneComment with a boolean flag for subscribers to read.
 */
package com.velbeno.gifshow.rxbus.event

import com.velbeno.ringtone.entity.RingtoneComment

class CommentEvent(val comment: RingtoneComment, val flag: Boolean)
