/*
 * Serializable comment notification details whose fields callers can read but not assign.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class CommentNotifyInfo : Serializable {
  var timestamp: Long = 0
    private set

  val commentId = ""

  val commentUserId = ""

  val content = ""
}
