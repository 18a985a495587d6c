/*
 * Wraps a native feed ad request. The caller builds it on an Activity, may set the reward flag,
 * exposure delay and listener, and then calls loadAd on the main thread, which hands the request
 * to the adCore that AbstractAd sets up. The object returns itself as its own request parameters,
 * so the core reads settings such as the exposure delay and the reward flag through these getters.
 * destroy tears down the base and then drops the listener.
 */
package cn.ixdania.admobgensdk.ad.nativead;

import android.app.Activity;
import android.os.Looper;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeListener;
import cn.ixdania.admobgensdk.biz.base.AbstractAd;

/**
 * 原生广告
 */
public final class ADMobGenNative extends AbstractAd<ADMobGenNativeListener, ADMobGenNative> {

    /**
     * Reported to the base through getInformationOrNativeType; it starts at 0 and no method here
     * changes it.
     */
    private int informationOrNativeType = 0;

    /**
     * ImageView占据的广告View（宽度-高度）
     */
    private int imageWidth, imageHeight;

    /**
     * 自渲染广告曝光完成回调时间
     * 默认200ms，最大200ms
     */
    private long exposureDelay = 200;

    private boolean rewardAd;

    public ADMobGenNative(final Activity activity) {
        this(activity, 0);
    }

    public ADMobGenNative(final Activity activity, int index) {
        super(activity, 2000, index);
    }

    @Override
    public final boolean distinguishRewardAd() {
        return true;
    }

    @Deprecated
    public final void setAdImageWidthHeight(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    @Deprecated
    public final int getAdImageWidth() {
        return imageWidth;
    }

    @Deprecated
    public final int getAdImageHeight() {
        return imageHeight;
    }

    @Override
    public final String getAdStrType() {
        return "native";
    }

    @Override
    public final void setListener(final ADMobGenNativeListener listener) {
        super.setListener(listener);
    }

    @Override
    public final int getInformationOrNativeType() {
        return informationOrNativeType;
    }

    @Override
    public final boolean isRewardAd() {
        return rewardAd;
    }

    public final void setRewardAd(boolean rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public final ADMobGenNativeListener getListener() {
        return super.getListener();
    }

    @Override
    public final ADMobGenNative getParam() {
        return this;
    }

    /**
     * 信息流 获取不带参数的广告数据
     */
    @Override
    public final void loadAd() {
        // Loads with argument 1, which is passed through to adCore.loadAd.
        loadAd(1);
    }

    @Override
    public final long getExposureDelay() {
        return exposureDelay;
    }

    /**
     * 信息流 获取带参数的广告数据
     */
    public final void loadAd(int ai) {
        // The base load runs before the thread check, so a call from a worker thread still reaches
        // it and then throws. When adCore is null, the listener, if any, gets onADFailed and
        // nothing is loaded.
        super.loadAd();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("广告必须在主线程获取");
        }
        if (null == adCore) {
            if (null != getListener()) {
                getListener().onADFailed("创建广告加载帮助类失败了");
            }
            return;
        }
        adCore.loadAd(ai);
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
     * 负数时取默认值200ms，且不超过200ms
     */
    public final void setExposureDelay(long exposureDelay) {
        // Negative values fall back to the 200 ms default and larger ones are capped: -5 becomes
        // 200, 150 stays 150, and 500 becomes 200.
        if (exposureDelay < 0) {
            exposureDelay = 200;
        }
        this.exposureDelay = Math.min(exposureDelay, 200);
    }
}
