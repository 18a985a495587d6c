/*
 * Turns the result of a WeChat share into a toast and a ShareConfig event posted on the EventBus,
 * labelled with the channel of the launcher that sent it.
 */
package com.velbeno.ringtone.share.wechat;

import com.solmetix.android.ringtone.R;
import com.kwai.app.common.utils.EventBus;
import com.kwai.app.toast.Toaster;
import com.velbeno.ringtone.account.login.authorize.AuthorizeCallback;
import com.velbeno.ringtone.account.login.authorize.AuthorizeResult;
import com.velbeno.ringtone.share.event.ShareConfig;

final class ShareAuthorizeCallback implements AuthorizeCallback {
    private final ShareAppChecker checker;

    ShareAuthorizeCallback(ShareAppChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onAuthorizeResult(AuthorizeResult result) {
        ShareAppChecker checker = this.checker;
        ShareConfig shareConfig = new ShareConfig();
        // WxShareLauncher maps to the friend channel; any other checker, such as
        // WxTimelineShareLauncher, maps to the timeline channel.
        if (checker instanceof WxShareLauncher) {
            shareConfig.setSource(ShareConfig.getWechatFriendChannel());
        } else {
            shareConfig.setSource(ShareConfig.getWechatTimelineChannel());
        }

        // Only success is tested, so a cancelled share shows the failure toast and takes the
        // failure type.
        if (result.success) {
            Toaster.showShort(R.string.share_success);
            shareConfig.type = ShareConfig.getDefaultType();
        } else {
            Toaster.showShort(R.string.wechat_share_failed);
            shareConfig.type = ShareConfig.getAppId();
        }
        EventBus.post(shareConfig);
    }
}
