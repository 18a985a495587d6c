/*
 * Sends a prepared link to one share channel, chosen by a string resource id: QQ friend, QQ zone,
 * WeChat friend or WeChat timeline. Each branch logs its own BizLogProxy event, then builds the
 * content and hands it to the matching sender. The QQ senders get a LinkShareContent, while the
 * WeChat senders get a LinkCardShareContent, which also takes the activity.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity

import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.ringtone.R
import com.velbeno.ringtone.share.content.LinkCardShareContent
import com.velbeno.ringtone.share.content.LinkShareContent
import com.velbeno.ringtone.share.channel.QqShareHelper as QqShareSender
import com.velbeno.ringtone.share.channel.WeChatSessionShare as WxShareSender
import com.velbeno.ringtone.share.channel.WeChatTimelineShare as WxTimelineShareSender

class LinkShareExecutor(private val fragmentActivity: FragmentActivity) {

    /**
     * The action is compared against R.string ids, not a separate enum. An id with no branch logs
     * nothing and shares nothing, but the executor is still returned so calls can be chained.
     */
    fun shareLink(link: String,
                  template: String,
                  title: String?,
                  description: String?,
                  action: Int): LinkShareExecutor {
        when (action) {
            R.string.qq_friend -> {
                BizLogProxy.logEvent("SHARE_QQ")
                QqShareSender(fragmentActivity, LinkShareContent(link, template, title, description)).shareToQq()
            }
            R.string.qq_zone -> {
                BizLogProxy.logEvent("SHARE_QZONE")
                QqShareSender(fragmentActivity, LinkShareContent(link, template, title, description)).shareToQzone()
            }
            R.string.wx_friend -> {
                BizLogProxy.logEvent("SHARE_WX")
                WxShareSender(fragmentActivity).share(
                        LinkCardShareContent(fragmentActivity, link, template, title, description))
            }
            R.string.wx_timeline -> {
                BizLogProxy.logEvent("SHARE_WX_TL")
                WxTimelineShareSender(fragmentActivity).share(
                        LinkCardShareContent(fragmentActivity, link, template, title, description))
            }
        }
        return this
    }
}
