package com.velbeno.ringtone.slideFeeds

/**
 * Posted on the event bus while the image pager of an atlas item is being dragged (true) and when
 * it settles (false); the feed pager turns pull-to-refresh off while a swipe is in progress.
 */
class ScrollStateEvent(private val dragging: Boolean) {
    fun isSwiping(): Boolean = dragging
}
