/*
 * Serializable home tab descriptor in which style defaults to 1 and pageCount to 30.
 */
package com.velbeno.ringtone.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HomeTab : Serializable {
  var name: String? = null

  var url: String? = null

  var type = 0

  var default = false

  @SerializedName("channelId")
  private var _channelId : String? = null
  /**
   * When no channelId is stored, this returns "type_" plus type, so type 2 gives "type_2".
   */
  var channelId: String
    get() = _channelId ?: "type_$type"
    set(value) {
      _channelId = value
    }

  var style = 1

  var pageCount: Int = 30
}
