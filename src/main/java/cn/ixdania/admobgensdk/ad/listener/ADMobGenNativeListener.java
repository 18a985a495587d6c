/*
 * Listener for native ads that arrive as a list. The argument-free onADReceiv, onAdClose and
 * onADClick are sealed as empty finals, so subclasses handle the typed callbacks and onADFailed.
 * The public tag field is not read here.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd;

import java.util.List;

public abstract class ADMobGenNativeListener implements ADMobGenAdListener {

    public String tag;

    @Override
    public final void onADReceiv() {

    }

    /**
     * 获取成功
     */
    public abstract void onADReceiv(List<IADMobGenNativeAd> lstADs);


    @Override
    public final void onAdClose() {
    }

    /**
     * 广告曝光
     */
    public abstract void onADExposure(IADMobGenNativeAd ad);

    @Override
    public final void onADClick() {

    }

    public abstract void onADClick(IADMobGenNativeAd ad);
}
