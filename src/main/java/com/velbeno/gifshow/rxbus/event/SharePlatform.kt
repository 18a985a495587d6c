/*
 * Mutable holder for a share target's integer type and its label, with type starting at
 * invalidValue, which is -1. The companion keeps every constant private and exposes each one only
 * through a get-only property.
 */
package com.velbeno.gifshow.rxbus.event

class SharePlatform {

    /**
     * Stays -1 until a caller assigns it, and nothing here checks the assigned value.
     */
    var type: Int = invalidValue

    var label: String = ""

    private var note: String = ""

    companion object {
        private const val WECHAT_FRIEND = "P_WECHAT_FRIEND"
        private const val WECHAT_TIMELINE = "P_WECHAT_TIMELINE"
        private const val QQ_FRIEND = "P_QQ_FRIEND"
        private const val QQ_ZONE = "P_QQ_ZONE"

        private const val INVALID_VALUE = -1
        private const val SPECIAL_VALUE = 1001
        private const val ZERO_VALUE = 0

        val wechatFriend: String
            get() = WECHAT_FRIEND

        val wechatTimeline: String
            get() = WECHAT_TIMELINE

        val qqFriend: String
            get() = QQ_FRIEND

        val qqZone: String
            get() = QQ_ZONE

        val invalidValue: Int
            get() = INVALID_VALUE

        val specialValue: Int
            get() = SPECIAL_VALUE

        val zeroValue: Int
            get() = ZERO_VALUE
    }
}
