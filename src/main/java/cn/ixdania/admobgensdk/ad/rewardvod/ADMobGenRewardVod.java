/*
 * Drives one rewarded video request. It is built on an Activity, given a listener, and then loaded
 * on the main thread, where the base's adCore is asked for a reward ad once per instance. It acts
 * as its own request parameters and reports whether the hosting Activity is set to a landscape
 * orientation. destroy tears down the base first and clears the listener afterwards.
 */
package cn.ixdania.admobgensdk.ad.rewardvod;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenRewardVodAdListener;
import cn.ixdania.admobgensdk.biz.base.AbstractAd;

/**
 * 激励视频广告
 *
 */
public final class ADMobGenRewardVod extends AbstractAd<SimpleADMobGenRewardVodAdListener, ADMobGenRewardVod> {

    /**
     * 是否已经开始加载，只加载一次
     */
    private boolean loaded;

    public ADMobGenRewardVod(final Activity activity) {
        this(activity, 0);
    }

    public ADMobGenRewardVod(final Activity activity, int index) {
        super(activity, 1011, index);
    }

    @Override
    public final boolean distinguishRewardAd() {
        return false;
    }

    @Override
    public final String getAdStrType() {
        return "rewardvod";
    }

    @Override
    public final int getInformationOrNativeType() {
        return 0;
    }

    @Override
    public final boolean isRewardAd() {
        return false;
    }

    @Override
    public final void setListener(SimpleADMobGenRewardVodAdListener listener) {
        super.setListener(listener);
    }

    @Override
    public final SimpleADMobGenRewardVodAdListener getListener() {
        return super.getListener();
    }

    @Override
    public final ADMobGenRewardVod getParam() {
        return this;
    }

    @Override
    public final void loadAd() {
        super.loadAd();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("广告必须在主线程获取");
        }
        // A null adCore means the base could not create its loader, so the listener, if set, is
        // told and the call returns without loading.
        if (null == adCore) {
            if (null != getListener()) {
                getListener().onADFailed("创建广告加载帮助类失败了");
            }
            return;
        }
        // No method here resets the flag once it is true, not even destroy, so each instance can
        // start a reward load only once.
        if (!loaded) {
            loaded = true;
            adCore.loadRewardAd();
        }
    }

    @Override
    public final boolean isDestroy() {
        return super.isDestroy();
    }

    @Override
    public final Activity getActivity() {
        return super.getActivity();
    }

    @Override
    public final void destroy() {
        super.destroy();
        setListener(null);
    }

    /**
     * A null activity gives false; otherwise only the landscape, sensor landscape and reverse
     * landscape requested orientations count as horizontal.
     */
    public final boolean isHorizontal() {
        if (null == activity) {
            return false;
        } else {
            final int requestedOrientation = activity.getRequestedOrientation();
            return requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
    }
}
