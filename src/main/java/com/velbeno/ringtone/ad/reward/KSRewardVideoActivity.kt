/*
 * Requests rewarded videos through KsAdSDK, plays the first ad returned, and claims the reward
 * from the server when the SDK verifies it. onCreate starts loadAd and, if the music list player
 * is playing, pauses it and records that in pausedMusic so onDestroy can restart it. The load
 * listener either finishes the activity on error or stores the ad and calls playAd. playAd
 * attaches the interaction listener and shows the video, and dismissing the ad page finishes the
 * activity.
 */
package com.velbeno.ringtone.ad.reward

import android.os.Bundle
import com.kwad.sdk.AdScene
import com.kwad.sdk.KsAdManager
import com.kwad.sdk.KsAdSDK
import com.kwad.sdk.KsRewardVideoAd
import com.kwad.sdk.video.VideoPlayConfig
import com.kwai.app.component.music.ListPlayerState
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxRequests
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.ringtone.R
import com.velbeno.ringtone.ad.AdChannelConfig
import com.velbeno.ringtone.api.promotion.PromotionApi

class KSRewardVideoActivity : RewardVideoBaseActivity() {
    /**
     * Holds the first ad from the latest load; loadAd clears it before each request.
     */
    private var ad: KsRewardVideoAd? = null
    /**
     * True only if this activity paused playback; onDestroy restarts music only then, so music
     * that was not playing stays stopped.
     */
    private var pausedMusic = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reward)

        loadAd()
        if (MusicListPlayer.getInstance().controller.state == ListPlayerState.PLAYING) {
            pausedMusic = true
            MusicListPlayer.getInstance().controller.pause()
        }
    }

    override fun getSdkType(): String {
        return AdChannelConfig.ksSdkType
    }

    override fun onDestroy() {
        BizLogProxy.logEventWithParams("REWARD_AD_DISMISS", buildAnalyticsBundle())
        if (pausedMusic) {
            MusicListPlayer.getInstance().controller.start()
        }
        super.onDestroy()
    }

    private fun loadAd() {
        ad = null
        // The scene is built from the reward position id in KsAdPosId.
        val adScene = AdScene(KsAdPosId.POSID_REWARD.posId)
        BizLogProxy.logEventWithParams("REWARD_AD_FETCH_START", buildAnalyticsBundle())

        KsAdSDK.getAdManager().loadRewardVideoAd(adScene, object : KsAdManager.RewardVideoAdListener {
            // A load error shows a toast, logs a fail event with the code and message as strings,
            // and then ends the activity.
            override fun onError(errorCode: Int, errorMsg: String) {
                ToastUtils.show("视频广告请求失败$errorCode$errorMsg")
                BizLogProxy.logEventWithParams("REWARD_AD_FETCH_FAIL",
                    Bundle().apply {
                        putString("code", errorCode.toString())
                        putString("msg", errorMsg)
                    })
                finish()
            }

            override fun onRewardVideoAdLoad(datas: List<KsRewardVideoAd>?) {
                // If the activity is already finishing when the result arrives, the result is
                // dropped and no ad is shown.
                if (isFinishing) {
                    return
                }
                // Only the first ad of a non-empty list is used; a null or empty list leaves ad
                // null and nothing is played.
                if (datas != null && datas.isNotEmpty()) {
                    ad = datas[0]
                    ToastUtils.show("视频广告请求成功")
                    BizLogProxy.logEventWithParams("REWARD_AD_FETCH_SUCCESS", buildAnalyticsBundle())

                    playAd(null)
                }
            }
        })
    }

    private fun playAd(config: VideoPlayConfig?) {
        // An ad that is null or that isAdEnable rejects is not shown; only the toast in the else
        // branch runs.
        if (ad != null && ad!!.isAdEnable()) {
            ad!!.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {
                override fun onAdClicked() {
                    BizLogProxy.logEventWithParams("REWARD_AD_CLICK", buildAnalyticsBundle())
                }

                // Closing the ad page ends the activity, and onDestroy then restarts any music
                // paused in onCreate.
                override fun onPageDismiss() {
                    finish()
                }

                override fun onVideoPlayError(errorCode: Int, extra: Int) {
                    ToastUtils.show("视频广告播放出错")
                    BizLogProxy.logEventWithParams("REWARD_AD_VIDEO_PLAY_ERROR", buildAnalyticsBundle())
                }

                override fun onVideoPlayEnd() {
                    BizLogProxy.logEventWithParams("REWARD_AD_VIDEO_PLAY_END", buildAnalyticsBundle())
                }

                override fun onVideoPlayStart() {
                    BizLogProxy.logEventWithParams("REWARD_AD_VIDEO_PLAY_START", buildAnalyticsBundle())
                    ToastUtils.show("视频广告播放开始")
                }

                override fun onRewardVerify() {
                    BizLogProxy.logEventWithParams("REWARD_AD_VIDEO_PLAY_VERIFY", buildAnalyticsBundle())

                    // The same claim request as the AdMob path: a random key, the current time in
                    // milliseconds, the reward type extra defaulting to "0", and the chest id
                    // extra defaulting to empty; KSRewardTaskConsumer gets the response.
                    RxRequests.subscribe(
                        PromotionApi.getService().claimReward(PromotionApi.randomKey(), System.currentTimeMillis(),
                            intent.getStringExtra("KEY_REWARD_TYPE") ?: "0",intent.getStringExtra("KEY_CHEST_ID") ?: ""),
                        KSRewardTaskConsumer)
                }
            })
            ad!!.showRewardVideoAd(this, config)
        } else {
            ToastUtils.show("暂无可用视频广告，请等待缓存加载或者重新刷新")
        }
    }

}
