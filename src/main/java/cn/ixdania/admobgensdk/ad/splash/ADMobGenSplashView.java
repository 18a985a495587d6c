/*
 * Hosts a splash ad as a view. The constructor sizes it from a height ratio and sets a 5000 ms
 * timeout, and the caller may then change the timeout, immersive mode and reward flag. loadAd
 * starts loading through the base view on the main thread. The view is its own request parameters,
 * so the loader reads these settings from it. destroy clears the listener, tears down the base and
 * removes every child view.
 */
package cn.ixdania.admobgensdk.ad.splash;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.biz.widget.BaseAdMobGenView;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;

/**
 * for splash ad
 *
 */
public final class ADMobGenSplashView extends BaseAdMobGenView<ADMobGenSplashAdListener, ADMobGenSplashView> {

    /**
     * 超时时间，默认5000ms
     */
    private long timeout;

    /**
     * 是否沉浸式
     */
    private boolean immersive;

    private boolean rewardAd;

    public ADMobGenSplashView(final Activity activity) {
        this(activity, 0.75);
    }

    public ADMobGenSplashView(final Activity activity, double ratio) {
        this(activity, ratio, 0);
    }

    public ADMobGenSplashView(final Activity activity, double ratio, int index) {
        super(activity, 1000, index);
        setTimeout(5000L);
        // The ad height is the ratio times the height from ADMobGenSDK, and ratios outside 0.75 to
        // 1.0 are replaced by 0.75: with 2000 px, a ratio of 0.8 gives 1600 and 0.5 gives 1500.
        int pH = ADMobGenSDK.instance().getScreenHeight(activity);
        int bH;
        if (ratio >= 0.75 && ratio <= 1.0) {
            bH = (int) (pH * ratio);
        } else {
            bH = (int) (pH * 0.75);
        }
        // The ad height is then checked against the display metrics height and is used only if it
        // is nonzero, smaller than that height, and the ratio is not -1.0. If both heights are
        // 2000 px, a ratio of 0.8 gives a fixed 1600 px, while a ratio of 1.0 (2000, not smaller)
        // or -1.0 fills the parent.
        pH = getResources().getDisplayMetrics().heightPixels;
        if (0 != bH && bH < pH && -1.0 != ratio) {
            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bH));
        } else {
            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public final boolean distinguishRewardAd() {
        return true;
    }

    @Override
    public final String getAdStrType() {
        return "startup";
    }

    @Override
    public final void setListener(final ADMobGenSplashAdListener listener) {
        super.setListener(listener);
    }

    @Override
    public final int getInformationOrNativeType() {
        return 0;
    }

    @Override
    public final boolean isRewardAd() {
        return rewardAd;
    }

    public final void setRewardAd(boolean rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public final ADMobGenSplashAdListener getListener() {
        return super.getListener();
    }

    @Override
    public final ADMobGenSplashView getParam() {
        return this;
    }

    /**
     * 加载闪屏广告
     */
    @Override
    public final void loadAd() {
        // Unlike the other ad types, the thread check comes before the base load, so a call from a
        // worker thread throws without starting anything.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("广告必须在主线程获取");
        }
        super.loadAd();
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
        setListener(null);
        super.destroy();
        removeAllViews();
    }

    public final long getTimeout() {
        return timeout;
    }

    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public final boolean isImmersive() {
        return immersive;
    }

    public final void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

}
