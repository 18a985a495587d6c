/*
 * Shares a web card to the WeChat timeline, using the timeline scene passed to WeChatShareBase. It
 * checks installation, then that WeChat supports both MIN_SDK_INT and TIMELINE_SUPPORTED_SDK_INT,
 * and shows a toast and returns if any check fails. The title, description, link and thumbnail
 * file are zipped on the io scheduler and sent on the main thread through shareWebpage. A fetch
 * failure shows a toast via WeChatTimelineParamErrorConsumer.
 */
package com.velbeno.ringtone.share.channel;

import android.support.v4.app.FragmentActivity;

import com.kwai.app.toast.Toaster;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velbeno.ringtone.share.content.ShareDataSource;
import com.velbeno.ringtone.share.content.ShareInfo;
import com.velbeno.ringtone.rxfunctions.NoOpConsumer;

import io.reactivex.Observable;

public final class WeChatTimelineShare extends WeChatShareBase {
    public WeChatTimelineShare(FragmentActivity activity) {
        super(activity, SendMessageToWX.Req.WXSceneTimeline);
    }

    public final void share(ShareDataSource source) {
        if (!this.api.isWXAppInstalled()) {
            Toaster.showShort("未检测到微信");
            return;
        }

        IWXAPI wxapi = WXAPIFactory.createWXAPI(this.activity.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        // Both levels are required: an app that meets MIN_SDK_INT but not the timeline level still
        // gets the unsupported toast.
        boolean supported = wxapi.isWXAppInstalled() && (wxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT) && wxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT;
        if (!supported) {
            Toaster.showShort("您的版本不支持");
            return;
        }

        Observable.zip(source.getTitle(), source.getDescription(), source.getShareUrl(), source.getFile(), (title, description, webpageUrl, thumbFile) -> {
            ShareInfo shareInfo = new ShareInfo();

            shareInfo.title = title;
            shareInfo.text = description;
            shareInfo.url = webpageUrl;
            shareInfo.file = thumbFile;

            return shareInfo;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(shareInfo -> this.shareWebpage(shareInfo.title, shareInfo.text, shareInfo.url, shareInfo.file.getAbsolutePath())).subscribe(NoOpConsumer.INSTANCE, WeChatTimelineParamErrorConsumer.INSTANCE);
    }

    static final void showParamError() {
        Toaster.showShort("分享参数获取失败");
    }
}
