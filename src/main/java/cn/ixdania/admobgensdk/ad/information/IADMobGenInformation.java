/*
 * Contract for one loaded feed ad, as passed to ADMobGenInformationAdListener callbacks. The
 * caller can render it, get its View, check whether it is video, attach a video listener, and
 * destroy it.
 */
package cn.ixdania.admobgensdk.ad.information;

import android.view.View;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenVideoListener;

public interface IADMobGenInformation {

    /**
     * 信息流实体对象转换成view布局
     *
     * @return 信息流view
     */
    View getInformationAdView();

    /**
     * 是否是视频实体对象
     *
     * @return 是否是视频实体对象
     */
    boolean isVideo();

    /**
     * 渲染信息流广告
     */
    void render();

    /**
     * 销毁广告
     */
    void destroy();

    /**
     * 是否已经销毁广告
     */
    boolean isDestroy();

    /**
     * 信息流视频广告本身监听
     */
    void setADMobGenVideoListener(ADMobGenVideoListener listener);
}
