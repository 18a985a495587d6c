/*
 * NotifyItem with preset ringtone info and a comment that starts null and can only be set
 * privately.
 */
package com.velbeno.ringtone.entity

class LikeNotifyItem : NotifyItem() {
  val ringtone: RingtoneNotifyInfo? = RingtoneNotifyInfo()

  var comment: CommentNotifyInfo? = null
    private set
}
