/*
 * Describes an ad reply: a success flag and an optional item carrying an image link, a redirect
 * link and a list of sized image variants.
 */
package com.velbeno.ringtone.response

import java.io.Serializable

class BXMResponse : Serializable {
    var returnValue: BXMAdItem? = null

    var successed: Boolean = false

    class BXMAdItem : Serializable {
        var imgUrl: String? = null

        var redirectUrl: String? = null

        val images: MutableList<AdImageUrl> = ArrayList()
    }

    class AdImageUrl : Serializable {
        var imgUrl: String? = null

        var size: String? = null
    }
}
