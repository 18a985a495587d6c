/*
 * Describes a skin with its expiry, selection, ownership and remaining-use state. Two skins are
 * equal whenever their ids match, whatever their other fields hold.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable
import java.util.Objects

class SkinInfoModel :Serializable{
    var id:String = ""
    var type:Int = 1
    var name:String = ""
    var reason:String = ""
    var expireTime:Long = -1L
    var selected:Boolean = false
    var local:Boolean = false
    var owned:Boolean = false // 是否拥有换肤权限
    var remainUseCount:Long = 0 // 剩余使用次数

    /**
     * Hashes id alone to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(id)
    }

    override fun equals(other: Any?): Boolean {
        return if (other == null) false else if (other is SkinInfoModel) id == other.id else super.equals(
            other
        )
    }
}
