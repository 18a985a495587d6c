/*
 * Decides on each home activity start whether to show a splash ad, request the new-user guide, or
 * just hide the splash container. A start is due when more than AdConfig.splashInterval ms have
 * passed since lastShownTime. A due start either shows AdMobSplashFragment, posts a SplashType at
 * once, or, while the guide is not yet handled, posts a SplashType and requests the guide type.
 * Every path that hides the container posts a SplashType on RxEventBus, and the AdMob path posts
 * one through SplashDismissListener on dismissal.
 */
package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.trello.rxlifecycle2.android.ActivityEvent
import com.kwai.retrofit.response.ResponseMapper
import com.velbeno.ringtone.R
import com.velbeno.ringtone.PreferenceStore as SharePreferenceStore
import com.velbeno.ringtone.ad.AdConfig
import com.velbeno.ringtone.ad.splash.AdMobSplashFragment
import com.velbeno.ringtone.ad.splash.SplashType
import com.velbeno.ringtone.api.ApiServiceManager
import sg.velbeno.AppConstants
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter
import com.velbeno.ringtone.util.DeviceUtils
import com.velbeno.utility.CommonParams
import com.velbeno.utility.wrap

class SplashWorker : HomeActivityCallbackAdapter() {
    /**
     * Time in ms of the last due start. The value 0 makes a start due as soon as the current time
     * exceeds splashInterval.
     */
    private var lastShownTime = 0L

    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        // Resetting on each create makes the first start after it due again.
        lastShownTime = 0L
    }

    override fun onStart(activity: HomeActivity) {
        super.onStart(activity)
        val splashContainer: ViewGroup? = activity.findViewById(R.id.splashContainer)
        // Example: with splashInterval 30000 and lastShownTime 100000, a start at 125000 takes the
        // else branch, while a start at 131000 runs the full check.
        if (
            System.currentTimeMillis() - lastShownTime > AdConfig.splashInterval
        ) {
            // This is the channel at currentIndex in channelList as a string. When it equals
            // currentChannel, no AdMob splash is shown.
            val maxBidChannel = "${AdConfig.channelList[AdConfig.currentIndex]}"
            // 新手引导已展示过时才处理开屏广告
            if (SharePreferenceStore.getBoolean(
                    "KEY_HAS_SHOW_EXTRACT_COURSE_TIP"
                )
            ) {
                // 当前渠道即为选中渠道时直接隐藏容器并发出渠道标识
                if (maxBidChannel == AdConfig.currentChannel) {
                    splashContainer?.visibility = View.GONE
                    RxEventBus.post(SplashType(AdConfig.currentChannel))
                } else {
                    // 展示 AdMob 开屏广告
                    val splashFragment =
                       AdMobSplashFragment()
                    splashFragment.setOnDismissListener(SplashDismissListener)
                    // The fragment goes into splashContainer, which the within-interval branch
                    // below checks for children.
                    splashFragment.showInActivityAt(activity, R.id.splashContainer)
                }
            } else {
                // Before the guide is handled, the splash ad is skipped. GuideResponseConsumer or
                // GuideErrorConsumer then sets the flag that opens the ad branch on the next due
                // start.
                splashContainer?.visibility = View.GONE
                RxEventBus.post(SplashType(AdConfig.currentChannel))
                // 请求新手引导类型
                val disposable = ApiServiceManager
                    .apiService
                    .getNewUserGuide(
                        AppConstants.channel.wrap(),
                        AppConstants.versionName.wrap(),
                        DeviceUtils.getDeviceId(activity).wrap(),
                        CommonParams.get()
                    )
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .map(ResponseMapper())
                    .subscribe(
                        GuideResponseConsumer(activity),
                        GuideErrorConsumer(activity)
                    )
                // Tracked in RxDisposables on top of being ended on DESTROY.
                RxDisposables.track(disposable)
            }
            // Stamped on every due start, including the guide path, so the next full check waits
            // out the interval.
            lastShownTime = System.currentTimeMillis()
        } else {
            // 已经展示过一次了，无需重复拉取
            if (splashContainer != null && splashContainer.childCount == 0) {
                splashContainer.visibility = View.GONE
                RxEventBus.post(SplashType(AdConfig.currentChannel))
            }
        }
    }
}
