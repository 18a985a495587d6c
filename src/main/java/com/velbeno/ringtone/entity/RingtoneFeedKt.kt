/*
 * Adds RingtoneFeed helpers that read user and storage fields, update the like count and build a
 * file name with no illegal characters.
 */
package com.velbeno.ringtone.entity

import java.util.regex.Pattern

// Characters that are not allowed in file names
private val fileNameIllegalChars: Pattern = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]")

fun RingtoneFeed.getSafeNickName(): String = userInfo.safeNickName()

fun RingtoneFeed.getUserId(): String = userInfo.userId

fun RingtoneFeed.getHeadUrl(): String = userInfo.headUrl()

/**
 * Throws if cdnList is empty; only the first CDN entry is used.
 */
fun RingtoneFeed.getCdnUrl(): String = storeParam.cdnList[0].url

/**
 * A count from the server replaces the local count; null means the local count changes by one, and
 * decrementLikeCount follows the same rule.
 */
fun RingtoneFeed.incrementLikeCount(countFromServer: Long?) {
    if (countFromServer == null) {
        this.counts.likeCount += 1
    } else {
        this.counts.likeCount = countFromServer
    }
}

fun RingtoneFeed.decrementLikeCount(countFromServer: Long?) {
    if (countFromServer == null) {
        this.counts.likeCount -= 1
    } else {
        this.counts.likeCount = countFromServer
    }
}

/**
 * Example: title "My Song" and id "12345" give 66铃声_My Song_45, and removing whitespace yields
 * 66铃声_MySong_45. Titles keep at most 50 characters.
 */
fun RingtoneFeed.getFileName() = "66铃声_${title.let {
    if (title.length > 50) {
        it.subSequence(0, 50)
    } else {
        it
    }
}}_${id.let { if (it.length > 2) it.subSequence(it.length - 2, it.length) else it }}"
        .replace(fileNameIllegalChars.toRegex(), "")
