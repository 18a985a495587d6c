/*
 * Shares a picture already on the device to QQ friends or a WeChat chat, chosen by a string
 * resource id. A picture-specific BizLogProxy event is logged before each send, and both senders
 * get a PictureShareContent built from the local path.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity

import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.ringtone.R
import com.velbeno.ringtone.share.content.PictureShareContent
import com.velbeno.ringtone.share.channel.QqShareHelper as QqShareSender
import com.velbeno.ringtone.share.channel.WeChatSessionShare as WxShareSender

class PictureShareExecutor(private val fragmentActivity: FragmentActivity) {

    /**
     * Any other id does nothing here, including the QQ zone and WeChat timeline ids that the other
     * executors handle.
     */
    fun shareLocalPicture(localPicturePath: String, action: Int): PictureShareExecutor {
        when (action) {
            R.string.qq_friend -> {
                BizLogProxy.logEvent("SHARE_PICTURES_QQ")
                QqShareSender(fragmentActivity, PictureShareContent(localPicturePath)).sharePicture()
            }
            R.string.wx_friend -> {
                BizLogProxy.logEvent("SHARE_PICTURES_WX")
                WxShareSender(fragmentActivity).share(
                        2, PictureShareContent(localPicturePath))
            }
        }
        return this
    }
}
