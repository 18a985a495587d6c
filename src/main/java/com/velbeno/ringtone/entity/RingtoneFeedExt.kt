/*
 * Exposes a feed's user and first CDN details, and builds a save-file name from its title and id.
 */
package com.velbeno.ringtone.entity

import java.util.regex.Pattern

val illegalCharPattern: Pattern = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]")

val RingtoneFeed.userNickName: String
    get() = userInfo.safeNickName()

val RingtoneFeed.userId: String
    get() = userInfo.userId

val RingtoneFeed.userAvatarUrl: String
    get() = userInfo.headUrl()

val RingtoneFeed.firstCdnUrl: String
    get() = storeParam.cdnList[0].url

fun RingtoneFeed.buildFileName(): String {
    // build save file name
    val shortTitle = if (title.length > 50) title.subSequence(0, 50) else title
    // An id like "12345" yields "45", while ids of two characters or fewer are kept whole.
    val shortId = if (id.length > 2) id.subSequence(id.length - 2, id.length) else id
    // Strips whitespace and \ / : * ? " < > | from the whole joined name, title included.
    return ("66铃声_${shortTitle}_$shortId").replace(illegalCharPattern.toRegex(), "")
}
