/*
 * Gson maps the JSON keys url and result onto these two mutable fields, which keep their initial
 * values when a key is missing.
 */
package com.velbeno.ringtone.share

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ShareUrlResponse : Serializable {
    @SerializedName("url")
    var url = ""
    @SerializedName("result")
    var result = 0
}
