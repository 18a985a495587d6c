package com.velbeno.ringtone.ringtone

import android.os.Bundle
import com.velbeno.ringtone.entity.RingtoneFeed

/**
 * Play, download and like actions on a ringtone under the names the lists, the lock screen and
 * the download paths call them by.
 */
object RingtonePlaybackActions {
    /** A play started from a list: the click is reported. */
    @JvmStatic
    fun logPlay(feed: RingtoneFeed, pageName: String?, listName: String?, position: Int, args: Bundle?) = feed.reportClick()

    @JvmStatic
    fun playFeed(feed: RingtoneFeed, pageName: String?, listName: String?, position: Int, args: Bundle?) =
        logPlay(feed, pageName, listName, position, args)

    /** A finished download is reported. */
    @JvmStatic
    fun play(feed: RingtoneFeed) = feed.reportPlay()

    @JvmStatic
    fun onDownloadCompleted(feed: RingtoneFeed) = feed.reportPlay()

    /** Like and unlike from the lock screen. */
    @JvmStatic
    fun applyFeed(feed: RingtoneFeed) = feed.like()

    @JvmStatic
    fun removeFeed(feed: RingtoneFeed) = feed.unlike()
}
