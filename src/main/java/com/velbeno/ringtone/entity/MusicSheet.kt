/*
 * Models a music sheet whose identity is its id alone, while contentEquals compares what is shown:
 * title, favorite flag, counts and first cover URL. equals and hashCode both use only id. So two
 * sheets with the same id match in sets and maps even when their displayed content differs.
 */
package com.velbeno.ringtone.entity

import com.google.gson.annotations.SerializedName
import com.kwai.d.a.diff.ContentComparable
import java.io.Serializable
import java.util.Objects

open class MusicSheet : ContentComparable, Serializable {

    var createTime: Long = 0
    var favoriteTime: Long = 0
    var isFavorited: Boolean = false
    var id: String = ""
    var type: Int = 1
    var title: String = ""
    var coverUrl: List<CdnNode> = arrayListOf()
    var userInfo: UserProfile = UserProfile()
    var counts: Counts = Counts()
    var expTag: String = ""

    @SerializedName("samples")
    var samples: MutableList<RingtoneFeed> = mutableListOf()

    /**
     * Returns the first cover node's url, or an empty string when the list is empty or that url is
     * null.
     */
    fun coverUrl(): String {
        return if (coverUrl.isEmpty()) "" else coverUrl[0].url ?: ""
    }

    class Counts : ContentComparable, Serializable {
        var songCount: Long = 0
        var playCount: Long = 0
        var shareCount: Long = 0
        var commentCount: Long = 0
        /**
         * Equal only when all four counters match.
         */
        override fun contentEquals(other: Any?): Boolean {
            if (other == null || other !is Counts) return false
            return songCount == other.songCount && playCount == other.playCount && shareCount == other.shareCount && commentCount == other.commentCount
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(id)
    }

    /**
     * Any object that is not a MusicSheet falls through to the default identity check.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null) false else if (other is MusicSheet) id == other.id else super.equals(other)
    }

    /**
     * Covers are compared through coverUrl(), so an empty list and a null first url both compare
     * as an empty string.
     */
    override fun contentEquals(other: Any?): Boolean {
        return !(other == null || other !is MusicSheet) && title == other.title && isFavorited == other.isFavorited && counts.contentEquals(other.counts) && coverUrl() == other.coverUrl()
    }
}
