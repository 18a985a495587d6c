/*
 * Callbacks for the video playback of one IADMobGenDrawVod: load, error with a message, start,
 * pause and completion, each given the ad concerned.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenDrawVod;

public interface ADMobGenDrawVodVideoListener {
    void onVideoLoad(IADMobGenDrawVod drawVod);

    void onVideoError(IADMobGenDrawVod drawVod, String errorMsg);

    void onVideoStart(IADMobGenDrawVod drawVod);

    void onVideoPause(IADMobGenDrawVod drawVod);

    void onVideoComplete(IADMobGenDrawVod drawVod);
}
