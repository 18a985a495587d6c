/*
 * Shared share-related constants, exposed to Java as static getters through @JvmStatic, plus a
 * small holder object whose content can only be written.
 */
package com.velbeno.ringtone.share.event

class ShareConstants {
    private var content: String = ""
    private var extra: String = ""
    @JvmField
    var shareType: Int = UNSET_VALUE

    fun setContent(content: String) {
        this.content = content
    }

    companion object {
        @JvmStatic
        val OK_CODE = 0
        @JvmStatic
        val WECHAT_FRIEND_KEY = "P_WECHAT_FRIEND"
        @JvmStatic
        val WECHAT_TIMELINE_KEY = "P_WECHAT_TIMELINE"
        @JvmStatic
        val QQ_FRIEND_KEY = "P_QQ_FRIEND"
        @JvmStatic
        val QQ_ZONE_KEY = "P_QQ_ZONE"
        @JvmStatic
        val UNSET_VALUE = -1
        @JvmStatic
        val REQUEST_CODE = 1001
    }
}
