/*
 * Shares to QQ through the Tencent SDK by building a request Bundle, wrapping it in an intent for
 * QQShareActivity and launching that through ShareHelper's fragment. The bundle and intent are
 * built on an io thread, because preparing an image file may block. The launch runs on the main
 * thread, and any exception in between goes to the callback's error consumer. The platform key and
 * the result codes 0 and 1 must match what QQShareActivity writes. shareBySystem instead targets a
 * fixed QQ activity through ShareHelper.
 */
package com.kwai.middleware.share.qq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.kwai.middleware.sharekit.ShareHelper;
import com.kwai.middleware.sharekit.api.ShareCallback;
import com.kwai.middleware.sharekit.common.ShareException;
import com.kwai.middleware.sharekit.model.ShareImage;
import com.kwai.middleware.sharekit.model.ShareMessage;
import com.kwai.middleware.sharekit.model.ShareMusic;
import com.kwai.middleware.sharekit.model.ShareParams;
import com.kwai.middleware.sharekit.ui.ShareFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 用于进行QQ分享
 */
public final class QQShareHelper {
    /**
     * The JVM initializes this holder on first access, so the single instance is created lazily
     * and once, without explicit locking.
     */
    private static final class InstanceHolder {
        private final static QQShareHelper instance = new QQShareHelper();
    }

    // 静态内部类单例模式
    public static QQShareHelper getInstance() {
        return InstanceHolder.instance;
    }

    // 禁止对象外部实例化
    private QQShareHelper() {
    }

    /**
     * 分享
     *
     * @param platform 分享平台
     * @param activity 上下文
     * @param params   分享参数
     * @param callback 分享回调
     */
    @SuppressLint("CheckResult")
    public void share(final int platform, final FragmentActivity activity,
                      final ShareParams params, final ShareCallback callback) {
        // Unsupported platforms, unsupported share types and failed message checks all throw
        // inside these steps, so they reach the callback as failures instead of being thrown to
        // the caller.
        Observable.fromCallable(() -> buildBundle(platform, activity, params))
            .map((bundle) -> buildIntent(activity, bundle))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((intent) -> startShareActivity(platform, activity, callback, intent),
                    ShareHelper.createErrorConsumer(callback));
    }

    @NonNull
    private Bundle buildBundle(int platform, FragmentActivity activity, ShareParams params) throws Exception {
        Bundle bundle = new Bundle();
        // Platform 1 maps to cflag 0 and platform 2 to cflag 1; the throw below runs inside
        // fromCallable, so it ends in the error consumer.
        if (platform == 1) {
            bundle.putInt("cflag", 0);
        } else if (platform == 2) {
            bundle.putInt("cflag", 1);
        } else {
            throw new IllegalArgumentException("QQShareHelper share not support platform: " + platform);
        }
        // 组装参数
        bundle.putString("appName", activity.getString(R.string.app_name));
        // QQShareActivity reads and removes this key in onCreate, so both sides must use the same
        // name and values.
        bundle.putInt("KEY_SHARE_PLATFORM", platform);
        // 分享参数
        addShareParams(params, bundle);
        return bundle;
    }

    private static Intent buildIntent(FragmentActivity activity, Bundle params) throws Exception {
        return new Intent(activity, QQShareActivity.class).putExtras(params);
    }

    private static void startShareActivity(int platform, FragmentActivity activity, ShareCallback callback, Intent intent) throws Exception {
        // The result listener gets the activity's outcome for request code 4096 and forwards it to
        // handleResult.
        ShareHelper.showShareFragment(platform, activity, new ShareFragment(), null,
                intent, 4096, (requestCode, resultCode, data) -> handleResult(callback, requestCode, resultCode, data));
    }

    private static void handleResult(ShareCallback callback, int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        // An empty message is used when no data comes back; only the failure branch uses it.
        String msg = data != null ? data.getStringExtra("DATA") : "";
        if (resultCode == 0) {
            callback.onSuccess();
        } else if (resultCode == 1) {
            callback.onCancel();
        } else {
            // Every code other than 0 and 1 is a failure; for example, an SDK error in
            // QQShareActivity returns 2, with the JSON error string as DATA.
            ShareException exception = new ShareException(msg);
            callback.onFailure(exception);
        }
    }

    @WorkerThread
    private void addShareParams(ShareParams params, Bundle bundle) {
        ShareMessage message = params.getShareMessage();
        // Share types 1 and 2 share the same web payload, 3 sends a local image, and 6 sends
        // music; anything else throws on the io thread.
        if (params.getShareType() == 1 || params.getShareType() == 2) {
            putWebParams(bundle, message);
        } else if (params.getShareType() == 3) {
            putFileParams(bundle, message);
        } else if (params.getShareType() == 6) {
            putMusicParams(bundle, message);
        } else {
            throw new IllegalArgumentException("QQShareHelper share not support shareType: " + params.getShareType());
        }
    }

    /**
     * A null cover leaves the bundle without a thumbnail, and empty strings are skipped, so the
     * bundle may get a URL, a local path, both or neither.
     */
    private void putImageParams(Bundle params, ShareImage coverThumb) {
        if (coverThumb == null) {
            return;
        }
        if (!TextUtils.isEmpty(coverThumb.getUrl())) {
            params.putString("imageUrl", coverThumb.getUrl());
        }
        if (!TextUtils.isEmpty(coverThumb.getFilePath())) {
            params.putString("imageLocalUrl", coverThumb.getFilePath());
        }
    }

    private void putWebParams(Bundle bundle, @NonNull ShareMessage message) {
        // Web类型必填数据检查
        message.checkTitle();
        message.checkShareUrl();
        // Web参数
        bundle.putInt("req_type", 1);
        bundle.putString("title", message.title());
        bundle.putString("summary", message.subTitle());
        bundle.putString("targetUrl", message.shareUrl());
        // 缩略图
        putImageParams(bundle, message.coverThumb());
    }

    private void putFileParams(Bundle bundle, @NonNull ShareMessage message) {
        message.checkShareImage();
        // blockingFirst waits for the local file, which is why this must stay off the main thread;
        // only the image path is sent, with no title or URL.
        File localFile = message.shareImage().getLocalImageFile(message.extraMap()).blockingFirst();
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl", localFile.getAbsolutePath());
    }

    private void putMusicParams(Bundle bundle, @NonNull ShareMessage message) {
        // 检查数据
        message.checkTitle();
        message.checkShareUrl();

        // Music reuses the web fields and adds the audio URL taken from ShareMusic.
        ShareMusic shareMusic = ShareMusic.get(message);

        bundle.putInt("req_type", 2);
        bundle.putString("title", message.title());
        bundle.putString("summary", message.subTitle());
        bundle.putString("targetUrl", message.shareUrl());
        bundle.putString("audio_url", shareMusic.url());
        // 缩略图
        putImageParams(bundle, message.coverThumb());
    }

    public void shareBySystem(int platform, final FragmentActivity fragment, ShareParams params,
                              ShareCallback callback) {
        String pkgName = "com.tencent.mobileqq";
        String className;
        // Unlike share, an unsupported platform here throws straight to the caller, since nothing
        // wraps the call in an Observable.
        if (platform == 1) {
            className = "com.tencent.mobileqq.activity.JumpActivity";
        } else if (platform == 2) {
            className = "com.qzone.ui.operation.QZonePublishMoodActivity";
        } else {
            throw new IllegalArgumentException("QQShareHelper shareBySystem not support platform: " + platform);
        }
        // Bypasses the Tencent SDK and QQShareActivity; ShareHelper gets the package and the
        // chosen activity class.
        ShareHelper.shareBySystem(pkgName, className, platform, fragment, params, callback);
    }

}
