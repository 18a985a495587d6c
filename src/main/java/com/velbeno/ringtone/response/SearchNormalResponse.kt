/*
 * Carries the listType string of a search reply, empty by default.
 */
package com.velbeno.ringtone.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class SearchNormalResponse : Serializable {
    @SerializedName("listType")
    var listType: String = ""
}
