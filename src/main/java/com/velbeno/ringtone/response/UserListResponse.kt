/*
 * Maps a paged user list onto the CursorResponse contract. The users are the items. pcursor serves
 * as the next-page cursor, and hasMore tests it.
 */
package com.velbeno.ringtone.response

import com.google.gson.annotations.SerializedName
import com.kwai.retrofit.utils.CursorUtils
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.ringtone.entity.UserProfile
import java.io.Serializable

open class UserListResponse : CursorResponse<UserProfile>, Serializable {

    @SerializedName("pcursor")
    lateinit var pcursor: String

    /**
     * Gson accepts followings, fans or list as the key.
     */
    @SerializedName(value = "followings", alternate = ["fans", "list"])
    var users : List<UserProfile> = ArrayList()

    override fun getItems(): List<UserProfile> {
        return users
    }

    override fun hasMore(): Boolean {
        return CursorUtils.isNotEmpty(pcursor)
    }

    override fun getCursor(): String {
        return pcursor
    }
}
