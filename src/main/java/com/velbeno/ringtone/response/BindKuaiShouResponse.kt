/*
 * Carries a bound account id and nickname from bindKuaishouId and bindKuaishouNickName; each
 * starts as an empty string.
 */
package com.velbeno.ringtone.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BindKuaiShouResponse : Serializable {
    @SerializedName("bindKuaishouId")
    var bindKuaishouId: String = ""

    @SerializedName("bindKuaishouNickName")
    var bindKuaishouNickName: String = ""
}
