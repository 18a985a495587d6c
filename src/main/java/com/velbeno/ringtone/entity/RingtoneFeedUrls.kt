package com.velbeno.ringtone.entity

/**
 * The url a feed's audio is played and downloaded from: its first CDN copy.
 */
fun RingtoneFeed.getFirstCdnUrl(): String = firstCdnUrl

fun RingtoneFeed.getDownloadUrl(): String = firstCdnUrl
