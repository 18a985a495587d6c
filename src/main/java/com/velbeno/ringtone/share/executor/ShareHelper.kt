/*
 * Shares a WebShareModel to the platform matching an option id. getPlatformName maps
 * ShareExecutor's string ids to one of four names; QQ friend and QQ zone both give the QQ name,
 * and any other id gives null. share compares the name to these fields, picks a share-kit channel
 * number, checks that app is installed, then shares or shows a not-installed toast. The copy-link
 * name skips the share kit and uses the clipboard.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity
import com.kwai.app.toast.ToastUtils
import com.kwai.middleware.sharekit.ShareManager
import com.kwai.middleware.sharekit.api.ShareCallback
import com.kwai.middleware.sharekit.model.ShareImage
import com.kwai.middleware.sharekit.model.ShareMessage
import com.kwai.middleware.sharekit.model.ShareParams
import com.velbeno.ringtone.ClipboardHelper as ClipboardUtil
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.WebShareModel

object ShareHelper {
    private var wechatName: String = "weixin"
    private var qqName: String = "qq"
    private var timelineName: String = "timeline"
    private var copyLinkName: String = "copylink"

    fun getPlatformName(action: Int): String? {
        when (action) {
            R.string.wx_friend -> return wechatName
            R.string.wx_timeline -> return timelineName
            R.string.qq_friend -> return qqName
            R.string.qq_zone -> return qqName
            R.string.link -> return copyLinkName
        }
        return null
    }

    /**
     * Every platform gets the same message, built from caption, desc, siteUrl and a remote image.
     * A name matching no branch does nothing and never calls shareCallback.
     */
    fun share(activity: FragmentActivity, platform: String, shareModel: WebShareModel, shareCallback: ShareCallback) {
        val image = ShareImage.createRemote(shareModel.imgUrl)
        val message = ShareMessage.builder()
                .setTitle(shareModel.caption)
                .setSubTitle(shareModel.desc)
                .setShareUrl(shareModel.siteUrl)
                .setShareImage(image)
                .build()
        val shareParams = ShareParams.builder()
                .shareType(2)
                .message(message)
                .build()

        // Each branch passes the same number to checkAppInstalled and share. The timeline branch
        // reuses the WeChat not-installed text.
        if (platform == wechatName) {
            if (ShareManager.getInstance().checkAppInstalled(4)) {
                ShareManager.getInstance().share(activity, 4, shareParams, shareCallback)
            } else {
                ToastUtils.show(activity.getString(R.string.wechat_not_installed))
            }
        } else if (platform == qqName) {
            if (ShareManager.getInstance().checkAppInstalled(1)) {
                ShareManager.getInstance().share(activity, 1, shareParams, shareCallback)
            } else {
                ToastUtils.show(activity.getString(R.string.qq_not_installed))
            }
        } else if (platform == timelineName) {
            if (ShareManager.getInstance().checkAppInstalled(5)) {
                ShareManager.getInstance().share(activity, 5, shareParams, shareCallback)
            } else {
                ToastUtils.show(activity.getString(R.string.wechat_not_installed))
            }
        } else if (platform == copyLinkName) {
            // Copying shows success without calling shareCallback.
            ClipboardUtil.getInstance().copyText(shareModel.siteUrl)
            ToastUtils.show(activity.getString(R.string.copy_success))
        }
    }
}
