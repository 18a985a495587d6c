package com.velbeno.ringtone.share.event

class ShareConfig {
  var source: String = ""
  /**
   * Starts at defaultType (-1), distinct from noneType (0).
   */
  var type: Int = defaultType
  private var label = ""

  companion object {
    val wechatFriendChannel: String = "P_WECHAT_FRIEND"
    val wechatTimelineChannel = "P_WECHAT_TIMELINE"
    val qqFriendChannel = "P_QQ_FRIEND"
    val qqZoneChannel = "P_QQ_ZONE"

    val defaultType: Int = -1
    val appId = 1001
    val noneType = 0
  }
}
