/*
 * Serializable response holding kuaishouUserId, empty by default, with a fixed serialVersionUID.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class KwaiUserIdResponse : Serializable {
  val kuaishouUserId: String = ""

  companion object {
    const val serialVersionUID = 8791113862435896477L
  }
}
