/*
 * Plugs QQ sharing into ShareManager as a ShareApi, with one instance per platform: 1 and 2.
 * Availability comes from ThirdPartyHelper, isSupported limits the share types, and share picks
 * the system path or the SDK path. register must run before ShareManager can route shares to QQ.
 */
package com.kwai.middleware.share.qq;

import android.support.v4.app.FragmentActivity;

import com.kwai.middleware.azeroth.AzerothContext;
import com.kwai.middleware.sharekit.ShareManager;
import com.kwai.middleware.sharekit.api.ShareApi;
import com.kwai.middleware.sharekit.api.ShareCallback;
import com.kwai.middleware.sharekit.model.ShareParams;
import com.kwai.third.qq.ThirdPartyHelper;

/**
 * QQ分享入口，静态注册到ShareKit，供外部来调用
 */
public class QQShareLauncher implements ShareApi {

    /**
     * True only until the first isAvailable call on this instance, including calls made from
     * isSupported.
     */
    private boolean firstCheck = true;
    private int platform;

    public QQShareLauncher(int platform) {
        this.platform = platform;
    }

    @Override
    public boolean isAvailable() {
        boolean isShare = ThirdPartyHelper.isQQAvailable(AzerothContext.getInstance().getContext(), firstCheck);
        firstCheck = false;
        return isShare;
    }

    @Override
    public boolean isSupported(int shareType, boolean fileShare, boolean videoShare) {
        if (!isAvailable()) {
            return false;
        }
        // With QQ available, types 1 and 3 are always accepted; types 2 and 6 are accepted only
        // when fileShare is false, so type 6 with fileShare true returns false.
        if (platform == 1 || platform == 2) {
            if (shareType == 1
                    || shareType == 3) {
                return true;
            } else if (!fileShare &&
                    (shareType == 6
                            || shareType == 2)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void share(FragmentActivity fragment, ShareParams params, ShareCallback callback) {
        if (params.isShareBySystem()) {
            QQShareHelper.getInstance().shareBySystem(platform, fragment, params, callback);
        } else {
            QQShareHelper.getInstance().share(platform, fragment, params, callback);
        }
    }

    /**
     * 静态注入方式
     */
    public static void register() {
        ShareManager.getInstance()
                .registerApi(1, new QQShareLauncher(1));
        ShareManager.getInstance().registerApi(
                2,
                new QQShareLauncher(2));
        // Records this module's name and version in the SDK version registry.
        AzerothContext.getInstance().getSdkVersionRegistry().register("shareqq", "1.0.0");
    }
}
