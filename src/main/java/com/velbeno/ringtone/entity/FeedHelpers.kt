package com.velbeno.ringtone.entity

import java.util.regex.Pattern

/**
 * Feed helpers other parts import: the file-name pattern, the author's name and avatar, the
 * cover and key of a feed, and applying a like count from an event.
 */
object IllegalCharPattern {
    @JvmStatic
    val pattern: Pattern
        @JvmName("patternValue") get() = illegalCharPattern

    @JvmStatic
    fun getPattern(): Pattern = illegalCharPattern
}

fun getIllegalCharsPattern(): Pattern = illegalCharPattern

object FeedUtils {
    /** Characters a title may not carry into a file name. */
    @JvmStatic
    fun titlePattern(): Pattern = illegalCharPattern

    /** The feed's skin image, or its author's avatar when it has no skin. */
    @JvmStatic
    fun getCoverUrl(feed: RingtoneFeed): String = feed.skin?.feedSkin ?: feed.userAvatarUrl

    /** The key a feed's files are stored under. */
    @JvmStatic
    fun getFeedKey(feed: RingtoneFeed): String = feed.buildFileName()
}

val RingtoneFeed.userName: String
    get() = userNickName

fun RingtoneFeed.getUserAvatarUrl(): String = userAvatarUrl

/** Marks the feed liked and takes the event's like count when it carries one. */
fun RingtoneFeed.applyLike(likeCount: Long?) {
    isLiked = true
    counts.likeCount = likeCount ?: counts.likeCount + 1
}

fun RingtoneFeed.applyDislike(likeCount: Long?) {
    isLiked = false
    counts.likeCount = likeCount ?: counts.likeCount - 1
}
