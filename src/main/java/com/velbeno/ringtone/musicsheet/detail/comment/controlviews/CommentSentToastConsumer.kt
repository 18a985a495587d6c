/*
 * Serves as a shared RxJava success consumer that ignores the emitted comment and only shows a
 * fixed send-success toast.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import com.kwai.app.toast.ToastUtils
import com.velbeno.ringtone.entity.RingtoneComment
import io.reactivex.functions.Consumer

object CommentSentToastConsumer : Consumer<RingtoneComment> {
    fun onCommentSent(comment: RingtoneComment) {
        ToastUtils.show("发送成功")
    }

    override fun accept(t: RingtoneComment) {
        onCommentSent(t)
    }
}
