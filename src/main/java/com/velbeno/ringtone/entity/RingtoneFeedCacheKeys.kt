package com.velbeno.ringtone.entity

/**
 * A feed's cache key (its file name) and download urls, in the argument form the cache uses.
 */
fun getCacheKey(feed: RingtoneFeed): String = feed.buildFileName()

fun getDownloadUrl(feed: RingtoneFeed): String = feed.firstCdnUrl

fun getDownloadUrls(feed: RingtoneFeed): List<String> = feed.storeParam.cdnList.map { it.url }

fun getUserName(feed: RingtoneFeed): String = feed.userNickName
