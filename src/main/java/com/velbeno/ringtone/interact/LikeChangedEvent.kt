/*
 * Carries a feed and its new liked state, posted whenever a like changes.
 */
package com.velbeno.ringtone.interact

import com.velbeno.ringtone.entity.AtlasFeed

class LikeChangedEvent(val atlasFeed: AtlasFeed, private val isLiked: Boolean)
