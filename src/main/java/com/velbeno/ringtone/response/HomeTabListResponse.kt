/*
 * Lists home tabs read from the JSON key tabs; they start as an empty list.
 */
package com.velbeno.ringtone.response

import com.google.gson.annotations.SerializedName
import com.velbeno.ringtone.entity.HomeTab
import java.io.Serializable

open class HomeTabListResponse : Serializable {
    @SerializedName("tabs")
    var tabs: MutableList<HomeTab> = ArrayList()
}
