/*
 * Shares a music sheet to a channel picked by a string resource id, or copies the sheet's share
 * link to the clipboard. Every handled action first logs a BizLogProxy event and calls logShare on
 * the sheet, so the share is recorded even if the send or copy fails later. The QQ channels
 * receive MusicSheetShareContent and the WeChat channels receive MusicSheetCardShareContent. The
 * link copy reads shareUrl from MusicSheetShareContent asynchronously and reports errors through
 * the private CopyErrorHandler.
 */
package com.velbeno.ringtone.share.executor

import android.content.ClipboardManager
import android.content.Context
import android.support.v4.app.FragmentActivity

import com.kwai.app.toast.ToastUtils
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.log.musicsheet.logShare
import com.velbeno.ringtone.share.content.MusicSheetCardShareContent
import com.velbeno.ringtone.share.content.MusicSheetShareContent
import com.velbeno.ringtone.share.channel.QqShareHelper as QqShareSender
import com.velbeno.ringtone.share.channel.WeChatSessionShare as WxShareSender
import com.velbeno.ringtone.share.channel.WeChatTimelineShare as WxTimelineShareSender

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class MusicSheetShareExecutor(private val fragmentActivity: FragmentActivity,
                              private val musicSheet: MusicSheet) {

    /**
     * An unrecognized id falls through without logging or sharing. The executor is returned either
     * way, so calls can be chained.
     */
    fun shareTo(action: Int): MusicSheetShareExecutor {
        when (action) {
            R.string.link -> {
                BizLogProxy.logEvent("SHARE_COPY_LINK")
                musicSheet.logShare()
                copyLinkToClipboard()
            }
            R.string.qq_friend -> {
                BizLogProxy.logEvent("SHARE_QQ")
                musicSheet.logShare()
                QqShareSender(fragmentActivity,
                        MusicSheetShareContent(fragmentActivity, musicSheet)).shareToQq()
            }
            R.string.qq_zone -> {
                BizLogProxy.logEvent("SHARE_QZONE")
                musicSheet.logShare()
                QqShareSender(fragmentActivity,
                        MusicSheetShareContent(fragmentActivity, musicSheet)).shareToQzone()
            }
            R.string.wx_friend -> {
                BizLogProxy.logEvent("SHARE_WX")
                musicSheet.logShare()
                WxShareSender(fragmentActivity).share(MusicSheetCardShareContent(fragmentActivity, musicSheet))
            }
            R.string.wx_timeline -> {
                BizLogProxy.logEvent("SHARE_WX_TL")
                musicSheet.logShare()
                WxTimelineShareSender(fragmentActivity).share(MusicSheetCardShareContent(fragmentActivity, musicSheet))
            }
        }
        return this
    }

    private fun copyLinkToClipboard() {
        // shareUrl is consumed as a reactive stream. Each value it emits is switched to the main
        // thread, written to the clipboard as plain text and confirmed with a success toast.
        MusicSheetShareContent(fragmentActivity, musicSheet).shareUrl
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        {
                            val clipboard = fragmentActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.text = it
                            ToastUtils.show(R.string.copy_success)
                        }, CopyErrorHandler)
    }

    /**
     * A single stateless instance serves every copy. Any error from the URL stream becomes the
     * copy-failed toast, and the throwable itself is never shown.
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
