/*
 * Flattens a UserProfile into an Android Bundle in which every value is a string: numeric fields
 * and sex are converted with toString, and free-text fields such as nickName,
 * bindKuaishouNickName, userText and cityCode first pass through normalizeUtf8.
 */
package com.velbeno.ringtone.user

import android.os.Bundle
import com.kwai.log.biz.kanas.normalizeUtf8
import com.velbeno.ringtone.entity.UserProfile

fun UserProfile.toBundle(): Bundle {
    val bundle = Bundle()
    bundle.putString("userId", this.userId)
    bundle.putString("nickName", normalizeUtf8(this.nickName))
    bundle.putString("bindKuaishouId", this.bindKuaishouId)
    bundle.putString("bindKuaishouNickName", normalizeUtf8(this.bindKuaishouNickName))
    bundle.putString("birthTs", this.birthTs.toString())
    bundle.putString("userText", normalizeUtf8(this.userText))
    bundle.putString("cityCode", normalizeUtf8(this.cityCode))
    bundle.putString("sex", this.sex.toString())
    // The six count keys are written only when count is non-null; when it is null they are absent
    // from the Bundle rather than stored as zero.
    val count = this.count
    if (count != null) {
        bundle.putString("likeCount", count.likeCount.toString())
        bundle.putString("fanCount", count.fanCount.toString())
        bundle.putString("followCount", count.followCount.toString())
        bundle.putString("ringtoneCount", count.ringtoneCount.toString())
        bundle.putString("musicSheetCount", count.musicSheetCount.toString())
        bundle.putString("favoriteMusicSheetCount", count.favoriteMusicSheetCount.toString())
    }
    return bundle
}
