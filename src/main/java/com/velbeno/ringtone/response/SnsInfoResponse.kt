/*
 * Holds the user id, the bound phone and the names of bound social accounts; the strings and the
 * list start empty.
 */
package com.velbeno.ringtone.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class SnsInfoResponse : Serializable {
    @SerializedName("bindSnsName")
    var bindSnsName: List<String> = ArrayList()

    @SerializedName("bindPhone")
    var bindPhone: String = ""

    @SerializedName("userId")
    var userId: String = ""
}
