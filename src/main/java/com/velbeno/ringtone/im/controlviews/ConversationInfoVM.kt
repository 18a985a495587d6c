/*
 * Holds a conversation for a view and, once bound, fills userId and nickname from the target's
 * profile, which toBundle then packs under fixed keys.
 */
package com.velbeno.ringtone.im.controlviews

import android.os.Bundle
import com.kwai.imsdk.ConversationInfo
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.im.targetProfile
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

class ConversationInfoVM(
        /**
         * 会话数据
         */
        val kwaiConversation: ConversationInfo
) : BaseViewModel() {

    private val userIdKey = "USER_ID"
    private val userNicknameKey = "USER_NICKNAME"

    var userId: String? = ""
    var nickname: String = ""

    override fun onBind() {
        // A failed lookup is swallowed, leaving the fields at their empty defaults; a cached
        // profile arrives synchronously during subscribe.
        kwaiConversation.targetProfile().subscribe(
                Consumer<UserProfile> { userProfile ->
                    this.userId = userProfile.userId
                    this.nickname = userProfile.safeNickName()
                },
                Functions.emptyConsumer<Throwable>()
        )
    }

    /**
     * Reads the fields as they stand, so calling this before the profile arrives yields empty
     * strings.
     */
    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString(userIdKey, userId)
        bundle.putString(userNicknameKey, nickname)
        return bundle
    }
}
