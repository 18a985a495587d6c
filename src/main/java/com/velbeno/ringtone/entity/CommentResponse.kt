/*
 * Serializable response carrying a commentId that is empty by default, with a fixed
 * serialVersionUID.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class CommentResponse : Serializable {
  val commentId: String = ""

  companion object {
    const val serialVersionUID = 3421113862435896477L
  }
}
