/*
 * Routes "promotion" links by host to a novel reader, a game center, a reward video or a live
 * wallpaper web page, and only for a logged-in user. Before opening the reader, the game center or
 * the reward video, it registers an app-level activity lifecycle callback for that screen, and the
 * callback unregisters itself when the screen is destroyed. When the reader or game center closes,
 * its callback reports the time spent if it exceeds ten seconds, then toasts it and posts a
 * RewardEvent. The reward video callback posts a RewardEvent as soon as the video screen closes.
 */
package com.velbeno.ringtone.home.router

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.misatra.goalwansdk.GWSDK
import com.misatra.goalwansdk.MisaTraActivity
import com.fenneLin.activityComm.SurveyWebView
import com.fenneLin.views.YmConfig
import com.kwai.app.lifecycle.ActivityCallback
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.retrofit.response.ModelUnwrapper
import com.kwai.yoda.model.LaunchModel
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.rxbus.event.RewardEvent
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.ad.AdChannelConfig
import com.velbeno.ringtone.ad.reward.AdMobRewardVideoActivity
import com.velbeno.ringtone.ad.reward.KSRewardVideoActivity
import com.velbeno.ringtone.ad.reward.RewardVideoBaseActivity
import com.velbeno.ringtone.api.promotion.PromotionApi
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.promotion.task.web.RTYodaAppWebViewActivity
import com.velbeno.ringtone.setting.openGameCenter
import com.velbeno.utility.StringUtils
import com.solmetix.android.ringtone.schema.router.RouteMeta
import com.solmetix.android.ringtone.schema.router.SchemaRouter
import io.reactivex.functions.Consumer

class PromotionRouter(context: HomeActivity) : SchemaRouter<HomeActivity>("promotion", context) {

    override fun handle(uri: Uri, host: String?, callback: RouteMeta.Callback?): Boolean {
        // Without login the link is not acted on, only logged with its host, and true is still
        // returned so the link counts as handled.
        if (!AccountManager.getInstance().hasLogin()) {
            AccountManager.runWhenLoggedIn()
            BizLogProxy.logEvent("router_promotion_unlogin_$host")
            return true
        }
        BizLogProxy.logEvent("router_promotion_login_$host")
        // An unknown host is logged like the others and falls through to return true with nothing
        // opened.
        if (host == "novel") {
            registerNovelReaderCallback()
        } else if (host == "gamecenter") {
            registerGameCenterCallback()
        } else if (host == "rewardvideo") {
            // The callback is registered before the activity starts so that its destruction is
            // seen.
            registerRewardVideoCallback()
            val type = uri.getQueryParameter("type")
            val chestId = uri.getQueryParameter("chestId")

            val intent: Intent
            // The reward activity class depends on the current ad channel: the AdMob one when the
            // current channel equals the AdMob channel, otherwise the KS one.
            if (AdChannelConfig.AdConfig.getCurrentChannel() == AdChannelConfig.AdConfig.getAdMobChannel()) {
                intent = Intent(context, AdMobRewardVideoActivity::class.java)
            } else {
                intent =  Intent(context, KSRewardVideoActivity::class.java)
            }
            // type and chestId are passed on as they are and may be null when the link lacks them.
            intent.putExtra("KEY_REWARD_TYPE", type)
            intent.putExtra("KEY_CHEST_ID", chestId)
            context.startActivity(intent)
        } else if (host == "liveWallPaper") { // 动态壁纸
            val videoUrl = uri.getQueryParameter("videoUrl")
            // The video URL is loaded in a web page with an empty title, a black toolbar, a
            // transparent background and white title text.
            val builder = LaunchModel.Builder(videoUrl)
                    .setTitle("")
                    .setToolbarColor("#000000")
                    .setBackgroundColor("transparent")
                    .setTitleColor("#ffffff")
            RTYodaAppWebViewActivity.start(context, builder.build(), "Yoda/0.1.0 TitleHT/44 StatusHT/20 66ringtone/1.0.0")
        }
        return true
    }

    private fun registerRewardVideoCallback() {
        Application.getAppContext()
                .registerLifecycleCallback(RewardVideoCallback(RewardVideoBaseActivity::class.java))
    }

    private fun registerGameCenterCallback() {
        val startTime = System.currentTimeMillis()
        Application.getAppContext()
                .registerLifecycleCallback(GameCenterCallback(startTime, MisaTraActivity::class.java))
        val manager = GWSDK.getManager()

        manager.openGameCenter(context)
    }

    /**
     * The reader gets the logged-in user's id before it opens, and the start time is taken just
     * before opening so it bounds the reading time.
     */
    private fun registerNovelReaderCallback() {
        YmConfig.setOutUserId(AccountManager.getInstance().userId)
        val startTime = System.currentTimeMillis()
        Application.getAppContext()
                .registerLifecycleCallback(NovelReaderCallback(startTime, SurveyWebView::class.java))
        YmConfig.openReader()
    }

    /**
     * One-shot listener: on the first destroy it runs the base handling, removes itself from the
     * application and posts a RewardEvent, whatever the video's outcome.
     */
    private class RewardVideoCallback(clazz: Class<*>) : ActivityCallback<Activity>(clazz as Class<Activity>) {

        override fun onDestroyed(activity: Activity?) {
            onRewardVideoClosed(activity as RewardVideoBaseActivity?)
        }

        private fun onRewardVideoClosed(activity: RewardVideoBaseActivity?) {
            super.onDestroyed(activity)
            Application.getAppContext().unregisterLifecycleCallback(this)
            RxEventBus.RxBusHolder.post(RewardEvent())
        }

    }

    /**
     * Holds the time the game center was opened; the gap to the destroy time is the play time sent
     * to the server.
     */
    private class GameCenterCallback(private val startTime: Long, clazz: Class<*>) : ActivityCallback<Activity>(clazz as Class<Activity>) {

        override fun onDestroyed(activity: Activity?) {
            onGameCenterClosed(activity as MisaTraActivity?)
        }

        private fun onGameCenterClosed(activity: MisaTraActivity?) {
            super.onDestroyed(activity)
            Application.getAppContext().unregisterLifecycleCallback(this)
            val now = System.currentTimeMillis()
            val duration = now - startTime
            // Only sessions over 10,000 ms are reported: a 9,500 ms session sends nothing, while a
            // 25,000 ms session sends 25000 with a fresh random key and the current time.
            if (duration > 1000 * 10) {
                val disposable = PromotionApi.apiService.reportGameTime(duration, PromotionApi.randomKey(), System.currentTimeMillis())
                        .map(ModelUnwrapper())
                        .subscribe(GameCenterTaskConsumer(duration), ErrorToastConsumer(null))
                RxDisposables.add(disposable)
            }
        }

        /**
         * On a successful report, toasts the formatted duration under a task-duration label and
         * posts a RewardEvent; a failed report only shows an error toast.
         */
        private class GameCenterTaskConsumer(private val duration: Long) : Consumer<ActionResponse> {

            override fun accept(actionResponse: ActionResponse) {
                showTaskDuration(actionResponse)
            }

            private fun showTaskDuration(actionResponse: ActionResponse) {
                val text = "本次任务时长：" + StringUtils.formatDuration(duration)
                ToastUtils.show(text)
                RxEventBus.RxBusHolder.post(RewardEvent())
            }
        }

    }

    /**
     * Follows the same flow as GameCenterCallback, but reports reading time for the reader screen
     * opened by registerNovelReaderCallback.
     */
    private class NovelReaderCallback(private val startTime: Long, clazz: Class<*>) : ActivityCallback<Activity>(clazz as Class<Activity>) {

        override fun onDestroyed(activity: Activity?) {
            onNovelReaderClosed(activity as SurveyWebView?)
        }

        private fun onNovelReaderClosed(activity: SurveyWebView?) {
            super.onDestroyed(activity)
            Application.getAppContext().unregisterLifecycleCallback(this)
            val now = System.currentTimeMillis()
            val duration = now - startTime
            if (duration > 1000 * 10) {
                val disposable = PromotionApi.apiService.reportReadTime(duration, PromotionApi.randomKey(), System.currentTimeMillis())
                        .map(ModelUnwrapper())
                        .subscribe(NovelReaderTaskConsumer(duration), ErrorToastConsumer(null))
                RxDisposables.add(disposable)
            }
        }

        private class NovelReaderTaskConsumer(private val duration: Long) : Consumer<ActionResponse> {

            override fun accept(actionResponse: ActionResponse) {
                showReadDuration(actionResponse)
            }

            private fun showReadDuration(actionResponse: ActionResponse) {
                val text = "本次任务时长：" + StringUtils.formatDuration(duration)
                ToastUtils.show(text)
                RxEventBus.RxBusHolder.post(RewardEvent())
            }
        }

    }

}
