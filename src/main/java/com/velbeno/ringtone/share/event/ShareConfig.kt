/*
 * Holds a share's source, numeric type and private label, plus shared channel and code constants.
 */
package com.velbeno.ringtone.share.event

class ShareConfig {
  var source: String = ""
  /**
   * Starts at defaultType, which is -1.
   */
  @JvmField var type: Int = defaultType
  private var label = ""

  companion object {
    @JvmStatic val wechatFriendChannel: String = "P_WECHAT_FRIEND"
    @JvmStatic val wechatTimelineChannel = "P_WECHAT_TIMELINE"
    val qqFriendChannel = "P_QQ_FRIEND"
    val qqZoneChannel = "P_QQ_ZONE"

    @JvmStatic val defaultType: Int = -1
    @JvmStatic val appId = 1001
    val noneType = 0
  }
}
