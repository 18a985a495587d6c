/*
 * Builds a logging Bundle from a UserProfile, storing each field as a string and passing the
 * free-text fields through Utf8Sanitizer.toSafeUtf8.
 */
package com.velbeno.ringtone.user

import android.os.Bundle
import com.kwai.log.biz.kanas.Utf8Sanitizer
import com.velbeno.ringtone.entity.UserProfile

fun UserProfile.genLogBaseBundle(): Bundle {
    return genLogBaseBundle(Bundle())
}

/**
 * Writes into the caller's bundle and returns that same instance, so any existing keys with these
 * names are overwritten.
 */
fun UserProfile.genLogBaseBundle(bundle: Bundle): Bundle {
    bundle.putString("userId", userId)
    bundle.putString("nickName", Utf8Sanitizer.toSafeUtf8(nickName))
    bundle.putString("bindKuaishouId", bindKuaishouId)
    bundle.putString("bindKuaishouNickName", Utf8Sanitizer.toSafeUtf8(bindKuaishouNickName))
    bundle.putString("birthTs", birthTs.toString())
    bundle.putString("userText", Utf8Sanitizer.toSafeUtf8(userText))
    bundle.putString("cityCode", Utf8Sanitizer.toSafeUtf8(cityCode))
    bundle.putString("sex", sex.toString())
    // The count keys are added only when count is non-null; otherwise the bundle has none of them.
    count?.let {
        bundle.putString("likeCount", it.likeCount.toString())
        bundle.putString("fanCount", it.fanCount.toString())
        bundle.putString("followCount", it.followCount.toString())
        bundle.putString("ringtoneCount", it.ringtoneCount.toString())
        bundle.putString("musicSheetCount", it.musicSheetCount.toString())
        bundle.putString("favoriteMusicSheetCount", it.favoriteMusicSheetCount.toString())
    }
    return bundle
}
