/*
 * Listener for draw-style video ads that passes the ad objects themselves. The argument-free
 * onADClick, onAdClose and onADReceiv are final no-ops, so subclasses implement only the typed
 * overloads plus onADFailed.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenDrawVod;

import java.util.List;

public abstract class ADMobGenDrawVodListener implements ADMobGenAdListener {

    public abstract void onADExposure(IADMobGenDrawVod drawVod);

    public abstract void onADClick(IADMobGenDrawVod drawVod);

    public abstract void onADReceiv(List<IADMobGenDrawVod> drawVods);

    @Override
    public final void onADClick() {
    }

    @Override
    public final void onAdClose() {
    }

    @Override
    public final void onADReceiv() {
    }
}
