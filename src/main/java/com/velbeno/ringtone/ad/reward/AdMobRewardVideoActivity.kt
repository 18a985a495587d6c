/*
 * Loads one ADMobGenRewardVod rewarded video, shows it as soon as it arrives, and claims the
 * reward from the server when the SDK reports it. onCreate calls loadAd, which puts up a loading
 * dialog and registers a listener on the loader, and the listener's callbacks drive the rest.
 * Receiving the ad hides the dialog and calls showRewardVideo, the reward callback sends the claim
 * request, and closing the ad finishes the activity. The loader, the received ad and the dialog
 * are fields shared by these callbacks and onDestroy, which clears them, and every analytics event
 * carries the sdkType from buildAnalyticsBundle.
 */
package com.velbeno.ringtone.ad.reward

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenRewardVodAdListener
import cn.ixdania.admobgensdk.ad.rewardvod.ADMobGenRewardVod
import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod
import com.kwai.common.rx.utils.RxRequests
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.ringtone.R
import com.velbeno.ringtone.ad.AdChannelConfig
import com.velbeno.ringtone.api.promotion.PromotionApi

class AdMobRewardVideoActivity: RewardVideoBaseActivity() {
    /**
     * Created in loadAd and destroyed in releaseAd; null before loading and after the activity is
     * destroyed.
     */
    private var rewardVodLoader: ADMobGenRewardVod? = null
    /**
     * Set only when onADReceiv fires; showRewardVideo does nothing while it is null.
     */
    private var loadedAd: IADMobGenRewardVod? = null
    /**
     * Non-null only while the loading dialog is on screen; hideLoadingDialog dismisses and clears
     * it, so calling it again does nothing.
     */
    private var loadingDialog : AlertDialog? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward_vod)
        loadAd()
    }

    override fun getSdkType(): String {
        return AdChannelConfig.admobSdkType
    }

    override fun onDestroy() {
        BizLogProxy.logEventWithParams("REWARD_AD_DISMISS", buildAnalyticsBundle())
        // Dismisses the dialog if loading never finished, so it is not left attached to a
        // destroyed window.
        hideLoadingDialog()
        releaseAd()
        super.onDestroy()
    }

    private fun releaseAd() {
        // Both references are dropped after destroy, so showRewardVideo cannot reach an ad from a
        // destroyed loader.
        rewardVodLoader?.destroy()
        rewardVodLoader = null
        loadedAd = null
    }

    @SuppressLint("CheckResult")
    private fun loadAd() {
        // The dialog cannot be cancelled by back or by touching outside, so it stays until
        // onADReceiv, onADFailed or onDestroy hides it.
        showLoadingDialog()
        BizLogProxy.logEventWithParams("REWARD_AD_FETCH_START", buildAnalyticsBundle())
        rewardVodLoader = ADMobGenRewardVod(this, AdChannelConfig.admobRewardPosId)
        rewardVodLoader!!.setListener(object : SimpleADMobGenRewardVodAdListener() {
            // Represents that the ad information is obtained successfully
            override fun onADReceiv(ad: IADMobGenRewardVod) {
                hideLoadingDialog()
                loadedAd = ad
                Log.e("ADMobGen_Log", "激励视频广告获取成功::::::: ")
                BizLogProxy.logEventWithParams("REWARD_AD_FETCH_SUCCESS", buildAnalyticsBundle())
                showRewardVideo()
            }

            // It represents the ad material cache is successful
            override fun onVideoCached(ad: IADMobGenRewardVod) {
                Log.e("ADMobGen_Log", "激励视频广告缓存成功::::::: ")
            }

            // Called back when the ad is shown, but the exposure is not necessarily reported successfully,
            // such as some network problems that cause the reporting to fail
            override fun onADExposure(ad: IADMobGenRewardVod) {
                Log.e("ADMobGen_Log", "广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败::::::: ")
            }

            // Represents the advertisement being clicked
            override fun onADClick(ad: IADMobGenRewardVod) {
                Log.e("ADMobGen_Log", "广告被点击::::::: ")
                BizLogProxy.logEventWithParams("REWARD_AD_CLICK", buildAnalyticsBundle())
            }

            // Gets the callback for the reward, then claims the reward from the server
            override fun onReward(ad: IADMobGenRewardVod) {
                Log.e("ADMobGen_Log", "获取的奖励回调::::::: ")
                BizLogProxy.logEventWithParams("REWARD_AD_VIDEO_PLAY_VERIFY", buildAnalyticsBundle())

                // Sends the claim with a random key, the current time in milliseconds, the reward
                // type extra ("0" if absent) and the chest id extra (empty if absent);
                // AdMobRewardTaskConsumer receives the response.
                RxRequests.subscribe(
                    PromotionApi.getService().claimReward(PromotionApi.randomKey(), System.currentTimeMillis(),
                    intent.getStringExtra("KEY_REWARD_TYPE") ?: "0",intent.getStringExtra("KEY_CHEST_ID") ?: ""),
                    AdMobRewardTaskConsumer)
            }

            // The callback of incentive video playback completion; it is not always delivered
            override fun onVideoComplete(ad: IADMobGenRewardVod) {
                Log.e("ADMobGen_Log", "该回调不一定都有，激励视频播放完成回调::::::: ")
                BizLogProxy.logEventWithParams("REWARD_AD_VIDEO_PLAY_END", buildAnalyticsBundle())
            }

            // The ad is closed.
            override fun onADClose(ad: IADMobGenRewardVod) {
                Log.e("ADMobGen_Log","激励视频关闭回调::::::: ")
                // Closing the ad ends the activity, which runs onDestroy and logs the dismiss
                // event.
                finish()
            }

            // It represents that the advertisement has failed to load, and the parameter is the returned error message.
            override fun onADFailed(error: String) {
                showToast("激励视频获取失败啦~")
                // Only the dialog is hidden here; unlike onADClose, this path does not call
                // finish.
                hideLoadingDialog()
                Log.e("ADMobGen_Log","激励视频广告获取失败::::::: $error")
            }
        })
        // Loading starts only after the listener is attached, and its results arrive through those
        // callbacks.
        rewardVodLoader!!.loadAd()
    }

    private fun showRewardVideo() {
        loadedAd?.let {
            // An ad that has already been shown or has expired is not played; nothing happens in
            // that case.
            if (!it.hasShown() && !it.hasExpired()) {
                it.showRewardVideo(this)
            }
        }
    }

    private fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    private fun showLoadingDialog() {
        val builder = AlertDialog.Builder(this);
        builder.setMessage("loading...")
        loadingDialog = builder.create()
        loadingDialog!!.setCancelable(false)
        loadingDialog!!.setCanceledOnTouchOutside(false)
        loadingDialog!!.show()
    }

    private fun hideLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
