/*
 * Sends a web card or a picture to a WeChat chat, using the session scene passed to
 * WeChatShareBase. Before fetching any data it checks that WeChat is installed and new enough, and
 * otherwise shows a toast and stops. Share data comes from a ShareDataSource on the io scheduler
 * and is sent on the main thread through the base class's shareWebpage or shareImage, whose
 * callbacks report the result. A failure while fetching the data shows a fixed toast via
 * WeChatParamErrorConsumer.
 */
package com.velbeno.ringtone.share.channel;

import android.support.v4.app.FragmentActivity;

import com.kwai.app.toast.Toaster;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velbeno.ringtone.share.content.ShareDataSource;
import com.velbeno.ringtone.share.content.ShareInfo;
import com.velbeno.ringtone.rxfunctions.NoOpConsumer;

import io.reactivex.Observable;

public final class WeChatSessionShare extends WeChatShareBase {
    public WeChatSessionShare(FragmentActivity activity) {
        super(activity, SendMessageToWX.Req.WXSceneSession);
    }

    public final void share(ShareDataSource shareSource) {
        if (!this.api.isWXAppInstalled()) {
            Toaster.showShort("未检测到微信");
            return;
        }

        // A fresh API object checks the version here, apart from the api field the base class set
        // up; the web card needs at least MIN_SDK_INT.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this.activity.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        boolean supported;
        if (wxapi.isWXAppInstalled() && (wxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT)) {
            supported = true;
        } else {
            supported = false;
        }

        if (!supported) {
            Toaster.showShort("您的版本不支持");
        } else {
            // The four values are zipped into a ShareInfo, and its file becomes the card's
            // thumbnail.
            Observable.zip(shareSource.getTitle(), shareSource.getDescription(), shareSource.getShareUrl(), shareSource.getFile(), (title, description, webpageUrl, thumbFile) -> {
                ShareInfo shareInfo = new ShareInfo();

                shareInfo.title = title;
                shareInfo.text = description;
                shareInfo.url = webpageUrl;
                shareInfo.file = thumbFile;

                return shareInfo;
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(shareInfo -> this.shareWebpage(shareInfo.title, shareInfo.text, shareInfo.url, shareInfo.file.getAbsolutePath())).subscribe(NoOpConsumer.INSTANCE, WeChatParamErrorConsumer.INSTANCE);
        }
    }

    /** mediaType is a WXMediaMessage.IMediaObject type: TYPE_IMAGE sends the source's file as a picture, other types the web card. */
    public final void share(int mediaType, ShareDataSource shareSource) {
        if (mediaType != WXMediaMessage.IMediaObject.TYPE_IMAGE) {
            share(shareSource);
        } else if (!this.api.isWXAppInstalled()) {
            Toaster.showShort("未检测到微信");
        } else {
            shareSource.getFile().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(file -> this.shareImage(file.getAbsolutePath())).subscribe(NoOpConsumer.INSTANCE, WeChatParamErrorConsumer.INSTANCE);
        }
    }

    static final void showParamError() {
        Toaster.showShort("分享参数获取失败");
    }
}
