/*
 * A Gson-mapped page of feed items with its paging cursor and llsid, exposed through
 * CursorResponse and LlsidProvider.
 */
package com.velbeno.ringtone.play

import com.google.gson.annotations.SerializedName
import com.kwai.retrofit.utils.CursorUtils
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.ringtone.response.LlsidProvider
import java.io.Serializable

class PlayableListResponse<T> : CursorResponse<Any>, LlsidProvider, Serializable {
    @SerializedName("pcursor")
    var pcursor: String? = null

    @SerializedName("llsid")
    var llsid: String? = null

    /**
     * Maps the JSON key "feed" to this list.
     */
    @SerializedName("feed")
    var feeds: MutableList<T> = ArrayList()

    override fun getItems() = feeds

    /**
     * Whether more pages exist is decided by CursorUtils from pcursor alone.
     */
    override fun hasMore() = CursorUtils.hasMore(pcursor)

    /**
     * Throws NullPointerException when pcursor is null, so call it only after a cursor has been
     * set.
     */
    override fun getCursor(): String = pcursor!!

    override fun getLLSID(): String? = llsid

    companion object {
        private const val serialVersionUID = 263600962737843809L
    }
}
