/*
 * Maps a list to its size as a Long, also storing it in the model's followingCount.
 */
package com.velbeno.ringtone.home.controlviews.my

import io.reactivex.functions.Function

internal class FirstListSizeMapper(private val model: MyProfileControlViewModel) : Function<List<*>, Long> {

    override fun apply(t: List<*>): Long {
        model.followingCount = t.size.toLong()
        return model.followingCount
    }
}
