/*
 * Holds a share link and its integer result code from the JSON reply.
 */
package com.velbeno.ringtone.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ShareUrlResponse : Serializable {
    @SerializedName("result")
    var result: Int = 0
    @SerializedName("url")
    var url: String = ""
}
