/*
 * Carries the ringtone feed an operation was applied to, together with that operation's type.
 */
package com.velbeno.ringtone.share.event

import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.ringtone.entity.RingtoneFeed

class RingtoneEvent(
    /**
     * 操作的 Feed
     */
    val feed: RingtoneFeed,

    /**
     * 操作类型
     */
    val op: RingtoneOp

)
