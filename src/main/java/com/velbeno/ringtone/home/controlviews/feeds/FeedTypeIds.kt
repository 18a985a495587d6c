/*
 * Derives an integer key for each feed entry type from the hash code of its Java class object, so
 * ringtones, music sheets, ads, banners, atlases and audio items each get a value to tell them
 * apart in a feed. Each value is computed once, when the file is first loaded.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import com.velbeno.media.AudioItem
import com.velbeno.ringtone.entity.AdMobileFeed
import com.velbeno.ringtone.entity.AtlasFeed
import com.velbeno.ringtone.entity.BannerFeed
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed

val ringtoneFeedHash = RingtoneFeed::class.java.hashCode()
val musicSheetHash = MusicSheet::class.java.hashCode()
val adMobileFeedHash = AdMobileFeed::class.java.hashCode()
val bannerFeedHash = BannerFeed::class.java.hashCode()
val atlasFeedHash = AtlasFeed::class.java.hashCode()
val mediaHash = AudioItem::class.java.hashCode()
