/*
 * Listener for rewarded video ads. The argument-free onADReceiv, onADClick and onAdClose are final
 * no-ops, so subclasses implement every callback taking IADMobGenRewardVod plus onADFailed.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;

/**
 * 激励广告监听
 */
public abstract class SimpleADMobGenRewardVodAdListener implements ADMobGenAdListener {
    /**
     * 广告加载成功
     */
    public abstract void onADReceiv(IADMobGenRewardVod ad);

    @Override
    public final void onADReceiv() {

    }

    /**
     * 广告奖励回调
     */
    public abstract void onReward(IADMobGenRewardVod ad);

    /**
     * 广告点击
     */
    public abstract void onADClick(IADMobGenRewardVod ad);

    @Override
    public final void onADClick() {

    }

    /**
     * 广告关闭
     */
    public abstract void onADClose(IADMobGenRewardVod ad);

    /**
     * This sealed method is onAdClose with a lower-case d; the close event that subclasses handle
     * is onADClose above.
     */
    @Override
    public final void onAdClose() {
    }

    /**
     * 视频播放完成
     */
    public abstract void onVideoComplete(IADMobGenRewardVod ad);

    /**
     * 广告曝光
     */
    public abstract void onADExposure(IADMobGenRewardVod ad);

    /**
     * 视频资源缓存完毕，可以播放
     */
    public abstract void onVideoCached(IADMobGenRewardVod ad);
}
