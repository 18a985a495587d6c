/*
 * Wraps one entry of a mixed feed, with four nullable slots (sheet, ringtone, banner, atlas) that
 * each default to null.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class MixFeedWrapper(
    val musicSheet: MusicSheet? = null,
    val ringtoneFeed: RingtoneFeed? = null,
    val bannerFeed: BannerFeed? = null,
    val atlasFeed: AtlasFeed? = null
) : Serializable
