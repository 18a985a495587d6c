/*
 * Wraps a user profile and exposes its like, fan, follow and ringtone counts as Ints.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class UserProfileResponse : Serializable{
    var userProfile : UserProfile = UserProfile()
    /**
     * If a count is a Long past the Int range, toInt() wraps it instead of clamping.
     */
    fun likeCount() = userProfile.count.likeCount.toInt()
    fun fanCount() = userProfile.count.fanCount.toInt()
    fun followCount() = userProfile.count.followCount.toInt()
    fun ringtoneCount() = userProfile.count.ringtoneCount.toInt()

    companion object{
        private const val serialVersionUID = 998892374929323L
    }
}
