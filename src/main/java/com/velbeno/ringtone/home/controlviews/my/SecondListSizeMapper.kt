/*
 * Maps a list to its size as a Long, also storing it in the model's followerCount.
 */
package com.velbeno.ringtone.home.controlviews.my

import io.reactivex.functions.Function

internal class SecondListSizeMapper(private val model: MyProfileControlViewModel) : Function<List<*>, Long> {

    override fun apply(t: List<*>): Long {
        model.followerCount = t.size.toLong()
        return model.followerCount
    }
}
