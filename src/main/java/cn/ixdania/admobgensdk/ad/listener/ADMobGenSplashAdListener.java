package cn.ixdania.admobgensdk.ad.listener;

/**
 * 开屏广告的监听
 */
public interface ADMobGenSplashAdListener extends ADMobGenAdListener {
    /**
     * 广告的曝光
     */
    void onADExposure();
}
