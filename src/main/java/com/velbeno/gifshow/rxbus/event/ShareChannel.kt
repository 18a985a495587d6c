/*
 * Share-channel constants live in a companion object and reach Java as static getters. Each
 * instance also carries its own platform and channel state. The channel code starts at
 * invalidChannel (-1) until a caller assigns the public channel field.
 */
package com.velbeno.gifshow.rxbus.event

class ShareChannel {
    companion object {
        /**
         * These private constants are exposed to callers only through the read-only getters below.
         */
        private var WECHAT_FRIEND: String? = "P_WECHAT_FRIEND"
        private var WECHAT_TIMELINE: String? = "P_WECHAT_TIMELINE"
        private var QQ_FRIEND: String? = "P_QQ_FRIEND"
        private var QQ_ZONE: String? = "P_QQ_ZONE"
        private var INVALID_CHANNEL = -1
        private var BASE_CODE = 1001
        private val NONE = 0

        @JvmStatic
        val wechatFriend: String?
            get() = WECHAT_FRIEND

        @JvmStatic
        val wechatTimeline: String?
            get() = WECHAT_TIMELINE

        @JvmStatic
        val qqFriend: String?
            get() = QQ_FRIEND

        @JvmStatic
        val qqZone: String?
            get() = QQ_ZONE

        @JvmStatic
        val invalidChannel: Int
            get() = INVALID_CHANNEL

        @JvmStatic
        val baseCode: Int
            get() = BASE_CODE

        @JvmStatic
        val none: Int
            get() = NONE
    }

    private var platform: String = ""
    @JvmField
    var channel: Int = INVALID_CHANNEL
    private var channelName: String = ""

    /**
     * platform is private and has no getter, so this setter is its only public access point.
     */
    fun setPlatform(platform: String) {
        this.platform = platform
    }
}
