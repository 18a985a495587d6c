package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

/**
 * 信息流广告监听
 */
public interface ADMobGenInformationAdListener extends ADMobGenAdListener {
    /**
     * 信息流获取成功
     */
    void onADReceiv(IADMobGenInformation information);

    /**
     * 信息流渲染失败
     */
    void onADRenderFailed(IADMobGenInformation information);

    /**
     * 信息流曝光
     */
    void onADExposure(IADMobGenInformation ad);

    /**
     * 信息流点击
     */
    void onADClick(IADMobGenInformation ad);

    /**
     * 信息流关闭
     */
    void onADClose(IADMobGenInformation ad);
}
