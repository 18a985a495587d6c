/*
 * Maps a paged mixed-feed reply onto the CursorResponse contract. The feed entries are the items.
 * pcursor is the next-page cursor, and hasMore tests it. llsid is exposed through LlsidProvider.
 */
package com.velbeno.ringtone.response

import com.google.gson.annotations.SerializedName
import com.kwai.retrofit.utils.CursorUtils
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.ringtone.entity.MixFeedWrapper
import java.io.Serializable

class MixFeedsResponse : CursorResponse<Any>, LlsidProvider, Serializable {

    @SerializedName("pcursor")
    var pcursor: String? = null

    @SerializedName("llsid")
    var llsid: String? = null

    /**
     * Gson reads either a feed or a list key into this field.
     */
    @SerializedName(value = "feed", alternate = ["list"])
    var feeds: List<MixFeedWrapper> = ArrayList()

    override fun getItems(): List<MixFeedWrapper> {
        return feeds
    }

    override fun hasMore(): Boolean {
        return CursorUtils.isNotEmpty(pcursor)
    }

    override fun getCursor(): String {
        // The !! throws if pcursor is null.
        return pcursor!!
    }

    override fun getLLSID(): String? {
        return llsid
    }

    companion object {
        private const val serialVersionUID = 803600962774846009L
    }
}
