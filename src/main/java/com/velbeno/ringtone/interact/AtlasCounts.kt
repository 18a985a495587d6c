package com.velbeno.ringtone.interact

import com.velbeno.ringtone.entity.AtlasFeed

/** The count reports of an image set, in the forms the feed and share screens call. */
fun AtlasFeed.increasePlayCount() = playCountIncrease()

fun increaseDownloadCount(feed: AtlasFeed) = feed.downloadIncrease()

fun increaseShareCount(feed: AtlasFeed) = feed.shareIncrease()
