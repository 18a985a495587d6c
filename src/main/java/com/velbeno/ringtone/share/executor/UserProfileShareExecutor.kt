/*
 * Shares a user profile to QQ or WeChat, or copies the profile's share link to the clipboard, with
 * the channel chosen by a string resource id. Each handled action logs a BizLogProxy event first;
 * unlike the music sheet executor, there is no per-entity share log. The QQ senders get a
 * UserProfileShareContent and the WeChat senders a UserProfileCardShareContent. The link copy
 * subscribes to shareUrl on UserProfileShareContent and routes errors to the private
 * CopyErrorHandler.
 */
package com.velbeno.ringtone.share.executor

import android.content.ClipboardManager
import android.content.Context
import android.support.v4.app.FragmentActivity

import com.kwai.app.toast.ToastUtils
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.share.content.CompressedAvatarShareDataSource as UserProfileCardShareContent
import com.velbeno.ringtone.share.content.AvatarShareDataSource as UserProfileShareContent
import com.velbeno.ringtone.share.channel.QqShareHelper as QqShareSender
import com.velbeno.ringtone.share.channel.WeChatSessionShare as WxShareSender
import com.velbeno.ringtone.share.channel.WeChatTimelineShare as WxTimelineShareSender

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class UserProfileShareExecutor(private val fragmentActivity: FragmentActivity,
                               private val userProfile: UserProfile) {

    /**
     * An id without a branch does nothing, and the executor itself is returned for chaining.
     */
    fun shareTo(action: Int): UserProfileShareExecutor {
        when (action) {
            R.string.link -> {
                BizLogProxy.logEvent("SHARE_COPY_LINK")
                copyLinkToClipboard()
            }
            R.string.qq_friend -> {
                BizLogProxy.logEvent("SHARE_QQ")
                QqShareSender(fragmentActivity, UserProfileShareContent(fragmentActivity, userProfile)).shareToQq()
            }
            R.string.qq_zone -> {
                BizLogProxy.logEvent("SHARE_QZONE")
                QqShareSender(fragmentActivity, UserProfileShareContent(fragmentActivity, userProfile)).shareToQzone()
            }
            R.string.wx_friend -> {
                BizLogProxy.logEvent("SHARE_WX")
                WxShareSender(fragmentActivity).share(
                        UserProfileCardShareContent(fragmentActivity, userProfile))
            }
            R.string.wx_timeline -> {
                BizLogProxy.logEvent("SHARE_WX_TL")
                WxTimelineShareSender(fragmentActivity).share(
                        UserProfileCardShareContent(fragmentActivity, userProfile))
            }
        }
        return this
    }

    private fun copyLinkToClipboard() {
        // The URL arrives asynchronously. The emitted string is moved to the main thread, placed
        // on the clipboard as plain text and confirmed with a success toast.
        UserProfileShareContent(fragmentActivity, userProfile).shareUrl
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        {
                            val clipboard = fragmentActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.text = it
                            ToastUtils.show(R.string.copy_success)
                        }, CopyErrorHandler)
    }

    /**
     * One shared instance handles every copy error by showing the copy-failed toast. The throwable
     * is not shown to the user.
     */
    private object CopyErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            showCopyFailed(throwable)
        }

        private fun showCopyFailed(e: Throwable) {
            ToastUtils.show(R.string.copy_failed)
        }
    }
}
