package cn.ixdania.admobgensdk.ad.listener;

/**
 * banner广告监听
 */
public interface ADMobGenBannerAdListener extends ADMobGenAdListener {
    /**
     * 广告曝光
     */
    void onADExposure();
}
