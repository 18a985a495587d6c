package com.velbeno.ringtone.slideFeeds

/** Argument and preference keys of the slide feeds pages. */
object SlideFeedsKeys {
    /** Fragment argument: the feed pager is locked (swiping between feeds disabled). */
    @JvmStatic
    fun lockedArg(): String = "slide_feeds_locked"

    /** Preference: the swipe tips are still to be shown. */
    @JvmStatic
    fun tipsKey(): String = "slide_feeds_show_tips"
}
