/*
 * Supplies a chat title bar with the other party's nickname through nicknameLiveData once bound,
 * and keeps userId and nickname so toBundle can pass them on under fixed keys.
 */
package com.velbeno.ringtone.im.controlviews

import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.kwai.imsdk.ConversationInfo
import com.kwai.log.biz.kanas.Utf8Sanitizer
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.im.targetProfile
import io.reactivex.internal.functions.Functions

class PrivateMessageTitleBarCVM(
        /**
         * 会话数据
         */
        val kwaiConversation: ConversationInfo
) : BaseViewModel() {

    private val userIdKey = "USER_ID"
    private val userNicknameKey = "USER_NICKNAME"

    val nicknameLiveData: MutableLiveData<String> = MutableLiveData()

    var userId: String? = ""
    var nickname: String = ""

    override fun onBind() {
        // Errors are dropped, so if the lookup fails the title stays unset and the fields stay
        // empty.
        kwaiConversation.targetProfile()
                .subscribe(
                        {
                            nicknameLiveData.setValue(it.safeNickName())
                            userId = it.userId
                            nickname = it.safeNickName()
                        },
                        Functions.emptyConsumer<Throwable>()
                )
    }

    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString(userIdKey, userId)
        // Only the nickname goes through Utf8Sanitizer; the id is stored as is.
        bundle.putString(userNicknameKey, Utf8Sanitizer.sanitize(nickname))
        return bundle
    }
}
