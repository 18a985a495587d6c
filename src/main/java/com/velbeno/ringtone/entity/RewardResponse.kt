/*
 * Reward response with an optional chest and an optional reward item. Both start null and are set
 * only within this class.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class RewardResponse : Serializable {

    /**
     * Stays null when no chest data is filled in, so callers must null-check it before reading
     * showChest or chestDurationMs.
     */
    var chestInfo: ChestInfo? = null
        private set

    var reward: RewardItem? = null
        private set

    /** 宝箱信息 */
    class ChestInfo : Serializable {
        var showChest = false
        var chestId: String? = null

        /** 倒计时时间 */
        var chestDurationMs: Long = 0
    }

    /** 奖励信息 */
    class RewardItem : Serializable {
        /** 奖励数量 */
        var rewardCount = 0
            private set

        /** 奖励类型 */
        val rewardType = -1

        /** 图标 url */
        val iconUrl = ""

        /** 奖励 Id */
        val rewardId = ""

        /** 奖励名称 */
        val rewardName = ""
    }
}
