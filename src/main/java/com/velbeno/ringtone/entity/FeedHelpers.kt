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

    /**
     * The author's avatar when it is a web address, else "" (no cover): an author without one has
     * the bundled default, an android.resource address a download cannot fetch. The feed's skin is
     * a skin id, not a picture.
     */
    @JvmStatic
    fun getCoverUrl(feed: RingtoneFeed): String =
        feed.userAvatarUrl.takeIf { it.startsWith("http://", true) || it.startsWith("https://", true) } ?: ""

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
