package cn.ixdania.admobgensdk.ad.rewardvod;

import android.app.Activity;

/**
 * 激励视频广告
 *
 */
public interface IADMobGenRewardVod {

    /**
     * 激励视频广告是否已经过期
     *
     * @return 返回是否过期
     */
    boolean hasExpired();


    /**
     * @return 是否已经展示过
     */
    boolean hasShown();

    /**
     * 展示激励视频广告
     *
     * @param activity 显示的页面Activity
     */
    void showRewardVideo(final Activity activity);

}
