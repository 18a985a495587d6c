/*
 * Shows a "发送成功" toast for each comment emitted to it. The comment's own contents are not read
 * when building the toast.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.kwai.app.toast.ToastUtils
import com.velbeno.ringtone.entity.RingtoneComment
import io.reactivex.functions.Consumer

internal object SendSuccessConsumer : Consumer<RingtoneComment> {
    override fun accept(comment: RingtoneComment) {
        showSendSuccessToast(comment)
    }

    private fun showSendSuccessToast(comment: RingtoneComment) {
        ToastUtils.show("发送成功")
    }
}
