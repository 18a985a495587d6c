/*
 * NotifyItem carrying ringtone and comment info, both starting as empty instances.
 */
package com.velbeno.ringtone.entity

class CommentNotifyItem : NotifyItem() {
  val ringtone: RingtoneNotifyInfo? = RingtoneNotifyInfo()

  val comment: CommentNotifyInfo? = CommentNotifyInfo()
}
