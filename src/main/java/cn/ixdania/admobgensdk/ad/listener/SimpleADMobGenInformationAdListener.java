/*
 * Adapter base for feed ad listeners. Render-failed and close get empty bodies that may be
 * overridden, and the argument-free overloads are final no-ops. onADReceiv, onADExposure and
 * onADClick taking the ad, plus onADFailed, remain abstract.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

/**
 * 信息流广告监听
 */
public abstract class SimpleADMobGenInformationAdListener implements ADMobGenInformationAdListener {

    @Override
    public void onADRenderFailed(IADMobGenInformation ad) {
    }

    @Override
    public void onADClose(IADMobGenInformation ad) {
    }

    @Override
    public final void onAdClose() {
    }

    @Override
    public final void onADReceiv() {
    }

    @Override
    public final void onADClick() {
    }
}
