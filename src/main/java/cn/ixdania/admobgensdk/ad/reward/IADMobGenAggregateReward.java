package cn.ixdania.admobgensdk.ad.reward;

import android.app.Activity;

/**
 * 聚合激励广告
 *
 */
public interface IADMobGenAggregateReward {

    /**
     * 聚合激励广告是否已经过期
     *
     * @return 返回是否过期
     */
    boolean hasExpired();


    /**
     * @return 是否已经展示过
     */
    boolean hasShown();

    /**
     * @return 返回是否是聚合激励视频
     */
    boolean isRewardVideo();


    /**
     * 展示聚合激励广告
     *
     * @param activity 显示的页面Activity
     */

    void showAggregateReward(final Activity activity);

}
