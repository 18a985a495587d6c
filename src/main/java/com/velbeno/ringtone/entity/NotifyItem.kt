/*
 * Base notification data whose sender, timestamp and type are publicly readable but can be set
 * only inside this class.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

/**
 * 通知数据实体基类
 */
open class NotifyItem : Serializable {
    /** 哪个用户的动作 */
    var fromUser: UserProfile? = null
        private set

    var timestamp: Long = 0
        private set

    var type = 0
        private set
}
