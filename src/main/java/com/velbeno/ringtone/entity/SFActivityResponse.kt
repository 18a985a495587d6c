/*
 * Reports a completion flag and a reward count, which default to false and zero.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class SFActivityResponse : Serializable {
    var complete: Boolean = false
    var rewardCount: Int = 0

    companion object {
        const val serialVersionUID = 2221113819843896429L
    }
}
