/*
 * Serializable holder for one online video entry: ids, cover, video and audio URLs, title, picture
 * lists and counts.
 */
package com.velbeno.ringtone.edit.extract

import java.io.Serializable

class OnlineExtractModel : Serializable {

    var photoId: String? = null
    var kwaiId: String? = null

    //视频封面
    var coverUrl = ""

    //视频地址
    var videoUrl = ""

    var title = ""

    //从视频中提取到的音频
    var audioUrl = ""

    /**
     * Cannot be reassigned, but its contents can change.
     */
    val pictures = ArrayList<List<String>>()

    var likeCount: Long = 0
    var commentCount: Long = 0
    var viewCount: Long = 0
}
