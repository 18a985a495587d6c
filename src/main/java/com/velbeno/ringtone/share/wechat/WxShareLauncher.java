package com.velbeno.ringtone.share.wechat;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.kwai.app.toast.Toaster;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velbeno.ringtone.rxfunctions.NoOpConsumer;
import com.velbeno.ringtone.share.source.ShareData;
import com.velbeno.ringtone.share.source.ShareSource;

import io.reactivex.Observable;

/**
 * 微信好友分享启动器: the friend (session) scene beside WxTimelineShareLauncher; the message goes
 * out as a web page (see ShareAppChecker.sendMessage).
 */
public final class WxShareLauncher extends ShareAppChecker {

    public WxShareLauncher(@NonNull FragmentActivity activity) {
        super(activity, SendMessageToWX.Req.WXSceneSession);
    }

    public final void share(ShareSource share) {
        // api stays null when WeChat is missing or unsuitable (ShareAppChecker caught the reason).
        if (api == null || !api.isWXAppInstalled()) {
            Toaster.showShort("未检测到微信");
            return;
        }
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
                .doOnNext(shareData -> sendMessage(shareData.title, shareData.description,
                        shareData.imageUrl, shareData.linkUrl, shareData.file.getAbsolutePath()))
                .subscribe(NoOpConsumer.INSTANCE, ShareErrorConsumer.INSTANCE);
    }
}
