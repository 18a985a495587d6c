/*
 * Serializable record whose string fields default to empty, except icon, which defaults to "0";
 * duration is an integer.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class ColoringItem : Serializable {
    var audiourl = ""

    var imgurl = ""

    var title = ""

    var singer = ""

    var tfns = ""

    var duration = 0

    var listencount = ""

    var id = ""

    var aacurl = ""

    var aword = ""

    var aacsz = ""

    var icon = "0"

    var mp3sz = ""

    var ringtype = ""

    var isuncheck = ""

    var rt = ""

    /**
     * Only id and audiourl decide equality, so two items that share both values are equal even
     * when their titles or other fields differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ColoringItem

        if (id != other.id) return false
        if (audiourl != other.audiourl) return false

        return true
    }

    /**
     * Equal items share id and audiourl, so hashing the joined string stays consistent with
     * equals; for example, id "a" with audiourl "b" hashes "ab".
     */
    override fun hashCode(): Int {
        return (id + audiourl).hashCode()
    }
}
