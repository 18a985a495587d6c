/*
 * Wraps an AtlasFeed payload with an integer result code, read from the JSON keys data and result.
 */
package com.velbeno.ringtone.response

import com.google.gson.annotations.SerializedName
import com.velbeno.ringtone.entity.AtlasFeed
import java.io.Serializable

class AtlasFeedResponse : Serializable {
    @SerializedName("data")
    var data: AtlasFeed? = null

    @SerializedName("result")
    var result: Int = 0
}
