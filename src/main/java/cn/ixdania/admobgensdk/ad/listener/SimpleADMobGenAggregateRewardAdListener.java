/*
 * Listener for aggregate reward ads. The argument-free onADReceiv, onADClick and onAdClose are
 * final no-ops, so subclasses implement the overloads taking IADMobGenAggregateReward, plus
 * onReward, onADExposure and onADFailed.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.reward.IADMobGenAggregateReward;

/**
 * 聚合激励广告监听
 */
public abstract class SimpleADMobGenAggregateRewardAdListener implements ADMobGenAdListener {
    /**
     * 广告加载成功
     */
    public abstract void onADReceiv(IADMobGenAggregateReward ad);

    @Override
    public final void onADReceiv() {

    }

    /**
     * 广告激励
     */
    public abstract void onReward(IADMobGenAggregateReward ad);

    /**
     * 广告点击
     */
    public abstract void onADClick(IADMobGenAggregateReward ad);

    @Override
    public final void onADClick() {

    }

    /**
     * 广告关闭
     */
    public abstract void onADClose(IADMobGenAggregateReward ad);

    /**
     * This sealed method is onAdClose with a lower-case d; the close event that subclasses handle
     * is onADClose above.
     */
    @Override
    public final void onAdClose() {
    }

    /**
     * 广告曝光
     */
    public abstract void onADExposure(IADMobGenAggregateReward ad);
}
