package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

/**
 * 信息流视频广告的监听
 */
public interface ADMobGenVideoListener {
    /**
     * 视频播放完成
     */
    void onVideoComplete(IADMobGenInformation information);

    /**
     * 视频加载出错
     */
    void onVideoError(IADMobGenInformation information, String errorMsg);

    /**
     * 视频加载完成
     */
    void onVideoLoad(IADMobGenInformation information);

    /**
     * 视频暂停播放
     */
    void onVideoPause(IADMobGenInformation information);

    /**
     * 视频开始播放
     */
    void onVideoStart(IADMobGenInformation information);
}
