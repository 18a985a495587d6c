/*
 * Holds media extracted from an online post: cover, video and audio URLs, picture groups, author,
 * title and music name, request headers, and view, like and comment counts.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class OnlineExtractModel : Serializable {
    var coverUrl: String = ""
    var videoUrl:String = ""
    var audioUrl:String = ""
    /**
     * A val, so callers fill this list in place instead of replacing it. Each entry is itself a
     * list of strings.
     */
    val pictures: ArrayList<List<String>> = arrayListOf()
    var authorName:String = ""
    var title:String = ""
    var musicName:String = ""
    var headers:Map<String,String> = hashMapOf()
    var kwaiId:String? = null
    var viewCount:Long = 0
    var likeCount:Long = 0
    var commentCount:Long = 0
    var photoId:String? = null
    var internalUrl:String = ""
}
