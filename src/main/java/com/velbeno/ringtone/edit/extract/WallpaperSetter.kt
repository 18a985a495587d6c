/*
 * Sets the video live wallpaper from an activity and claims a promotion reward afterwards.
 * setLiveWallpaper asks isLiveWallpaperSet whether the matching service is already the current
 * wallpaper. If it is, the method broadcasts RESET_MEDIA_PLAYER so the running engine reloads its
 * file; otherwise it opens the chooser with an ActivityResultHandler. One second after that result
 * arrives, the handler checks the wallpaper again. On success it logs, stores a preference and
 * requests the reward, and a reward in the response posts a RewardEvent.
 */
package com.velbeno.ringtone.edit.extract

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.app.common.ActivityCallback
import com.velbeno.app.common.BaseActivity
import com.velbeno.gifshow.rxbus.event.RewardEvent
import com.velbeno.retrofit.model.ApiResponse
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.api.promotion.PromotionApi
import com.velbeno.ringtone.entity.RewardResponse
import io.reactivex.functions.Consumer

object WallpaperSetter {
    private fun claimPromotionReward() {
        // The request carries a random key and the current time in milliseconds; its subscription
        // is added to RxDisposables.
        val disposable = PromotionApi
            .apiService
            .fetchReward(PromotionApi.randomKey(), System.currentTimeMillis())
            .subscribe(RewardConsumer, ErrorConsumer)
        RxDisposables.add(disposable)
    }

    /**
     * Compares the expected component's class name with the current wallpaper's component. A
     * missing service or no live wallpaper gives null, so the result is false.
     */
    fun isLiveWallpaperSet(context: Context, hasVolume: Boolean): Boolean {
        val wallpaperManager = context.getSystemService(Context.WALLPAPER_SERVICE) as? WallpaperManager
        val className = if (hasVolume) {
            ComponentName(context, VolumeVideoLiveWallpaper::class.java).className
        } else {
            ComponentName(context, VideoLiveWallpaper::class.java).className
        }
        val wallpaperClassName = wallpaperManager?.wallpaperInfo?.component?.className
        return className == wallpaperClassName
    }

    fun setLiveWallpaper(activity: BaseActivity?, hasVolume: Boolean) {
        if (activity == null) {
            return
        }
        // If the wallpaper is already active, no chooser opens and no reward is claimed; the
        // broadcast only makes the engine reload the video file.
        if (isLiveWallpaperSet(activity, hasVolume)) {
            val intent = Intent()
            intent.action = "RESET_MEDIA_PLAYER"
            activity.sendBroadcast(intent)
            ToastUtils.show("动态壁纸设置成功")
            BizLogProxy.logEvent("CLICK_SET_WALLPAPER_SUCCESS")
        } else {
            // The handler receives this code and uses it to pick out its own result.
            val requestCode = 1561
            VideoLiveWallpaper.launch(
                activity,
                requestCode,
                ActivityResultHandler(requestCode, activity, hasVolume),
                hasVolume
            )
        }
    }

    private class ActivityResultHandler(
        private val requestCode: Int,
        private val activity: BaseActivity,
        private val volume: Boolean
    ) : ActivityCallback {
        override fun onActivityCallback(requestCode: Int, resultCode: Int, data: Intent?) {
            // resultCode is ignored; success is decided only by reading the current wallpaper
            // again.
            if (requestCode == this.requestCode) {
                // Re-checks after 1000 ms on a Handler tied to the calling thread's looper.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        if (isLiveWallpaperSet(activity, volume)) {
                            ToastUtils.show("动态壁纸设置成功")
                            BizLogProxy.logEvent("CLICK_SET_WALLPAPER_SUCCESS")
                            // Stores 2 for the audio variant and 1 for the muted one.
                            PreferenceStore.putValue("KEY_LIVE_WALL_PAPER", if (volume) 2 else 1)
                            claimPromotionReward()
                        } else {
                            BizLogProxy.logEvent("CLICK_SET_WALLPAPER_CANCEL")
                        }
                    }
                }, 1000)
            }
        }
    }

    private object RewardConsumer : Consumer<ApiResponse<RewardResponse>> {
        override fun accept(response: ApiResponse<RewardResponse>) {
            onRewardResponse(response)
        }

        private fun onRewardResponse(response: ApiResponse<RewardResponse>) {
            // Posts RewardEvent only when the response body holds a non-null reward.
            if (null != response.body().reward) {
                RxEventBus.RxBusHolder.post(RewardEvent())
            }
        }
    }

    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            onError(t)
        }

        /**
         * Errors from the reward request are swallowed, and nothing else is notified.
         */
        private fun onError(e: Throwable) {
        }
    }
}
