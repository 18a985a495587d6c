package com.kwai.app.liblocker.utils

import com.kwai.app.component.music.PlayableItem
import com.velbeno.ringtone.entity.RingtoneFeed

/** The artist line of the lock-screen card: the author of a ringtone, else empty. */
object ItemFormatter {
    @JvmStatic
    fun format(item: PlayableItem<*>): String = (item.realItem as? RingtoneFeed)?.userInfo?.nickName ?: ""
}
