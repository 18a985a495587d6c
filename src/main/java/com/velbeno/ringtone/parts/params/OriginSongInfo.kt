/*
 * Serializable, fully mutable holder for a source song's local path, URLs, ids, artist and song
 * names, a millisecond start and end range, and view, like and comment counts.
 */
package com.velbeno.ringtone.parts.params

import java.io.Serializable

class OriginSongInfo : Serializable {
    var localPath: String? = null
    var audioUrl: String? = null
    var sniffUrl: String? = null
    var title: String? = null
    var videoUrl: String? = null
    var photoId: String? = null
    var kwaiId: String? = null
    /**
     * Nullable, but it starts as an empty list rather than null.
     */
    var artistName: MutableList<String>? = ArrayList<String>()
    var songName: String? = null
    var startMillis: Long = 0
    var endMillis: Long = 0
    var viewCount: Long = 0
    var likeCount: Long = 0
    var commentCount: Long = 0
}
