/*
 * Checks that WeChat is installed and new enough, then waits for a ShareSource's five values. It
 * packs them into ShareData on an IO thread and sends them through sendMessage on the main thread.
 * Failed checks only show a toast, and stream errors go to ShareErrorConsumer.
 */
package com.velbeno.ringtone.share.wechat;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.kwai.app.toast.Toaster;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velbeno.ringtone.rxfunctions.NoOpConsumer;
import com.velbeno.ringtone.share.source.ShareData;
import com.velbeno.ringtone.share.source.ShareSource;

import io.reactivex.Observable;

/**
 * 微信朋友圈分享启动器
 */
public final class WxTimelineShareLauncher extends ShareAppChecker {

    public WxTimelineShareLauncher(@NonNull FragmentActivity activity) {
        super(activity, SendMessageToWX.Req.WXSceneTimeline);
    }

    public final void share(ShareSource share) {
        // api is the instance the constructor built, so it is present even if setup failed. A
        // fresh instance then re-checks install, minimum SDK and timeline support.
        if (api.isWXAppInstalled()) {
            IWXAPI api = WXAPIFactory.createWXAPI(
                    WxTimelineShareLauncher.this.activity.getApplicationContext(), "", true);
            boolean b = api.isWXAppInstalled()
                    && (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT)
                    && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT;
            if ((b ? 1 : 0) != 0) {
                // zip emits once every source has emitted. The url value becomes imageUrl and
                // footer becomes linkUrl, which sendMessage receives as webpageUrl and
                // musicDataUrl, so a non-empty footer sends music. A null file makes
                // getAbsolutePath throw, which reaches ShareErrorConsumer.
                Observable.zip(share.getTitle(), share.getContent(), share.getUrl(), share.getFooter(), share.getImage(),
                        (title, content, url, footer, image) -> {
                            ShareData shareData = new ShareData();
                            shareData.title = title;
                            shareData.description = content;
                            shareData.imageUrl = url;
                            shareData.linkUrl = footer;
                            shareData.file = image;
                            return shareData;
                        })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext(shareData -> WxTimelineShareLauncher.super.sendMessage(shareData.title,
                                shareData.description, shareData.imageUrl, shareData.linkUrl, shareData.file.getAbsolutePath()))
                        .subscribe(NoOpConsumer.INSTANCE, com.velbeno.ringtone.share.wechat.ShareErrorConsumer.INSTANCE);
            } else {
                // These toasts read "your version is not supported" and, below, "WeChat not
                // detected".
                Toaster.showShort("您的版本不支持");
            }
        } else {
            Toaster.showShort("未检测到微信");
        }
    }

    static void showEmptyToast() {
        Toaster.showShort("");
    }
}
