/*
 * Holds one shared instance of each home-screen worker and passes every HomeActivity lifecycle
 * event on to all of them. The activity calls the dispatch methods from its own callbacks. Each
 * method loops over the map and calls the same hook on every worker, passing the activity and any
 * Intent or Bundle unchanged. The workers are created once, when the object is first used, so
 * their state outlives any single activity instance.
 */
package com.velbeno.ringtone.home.worker

import android.content.Intent
import android.os.Bundle
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.executor.AdTrackWorker
import com.velbeno.ringtone.home.worker.executor.BuglyWorker
import com.velbeno.ringtone.home.worker.executor.ChannelSyncWorker
import com.velbeno.ringtone.home.worker.executor.ClipboardWorker
import com.velbeno.ringtone.home.worker.executor.DeepLinkWorker
import com.velbeno.ringtone.home.worker.executor.FloatBallWorker
import com.velbeno.ringtone.home.worker.executor.FragmentLogWorker
import com.velbeno.ringtone.home.worker.executor.HeadsetWorker
import com.velbeno.ringtone.home.worker.executor.LockObserverWorker
import com.velbeno.ringtone.home.worker.executor.LoginSyncWorker
import com.velbeno.ringtone.home.worker.executor.MediaScanWorker
import com.velbeno.ringtone.home.worker.executor.MusicUsageWorker
import com.velbeno.ringtone.home.worker.executor.NoticeDialogWorker
import com.velbeno.ringtone.home.worker.executor.NoticeWorker
import com.velbeno.ringtone.home.worker.executor.PermissionStatusWorker
import com.velbeno.ringtone.home.worker.executor.PermissionWorker
import com.velbeno.ringtone.home.worker.executor.PermissionWorker2
import com.velbeno.ringtone.home.worker.executor.PushWorker
import com.velbeno.ringtone.home.worker.executor.ScheduledSettingWorker
import com.velbeno.ringtone.home.worker.executor.SfActivityCheckWorker
import com.velbeno.ringtone.home.worker.executor.SplashRouteWorker
import com.velbeno.ringtone.home.worker.executor.UpgradeWorker
import com.velbeno.ringtone.init.module.HomeLifecycleModule

object HomeWorkerRegistry {

    /**
     * A HashMap iterates by key hash, not in the order written here, so no worker can rely on
     * running before or after another. The keys serve only for lookup, and this file reads just
     * "OpenNotification". A duplicate key would keep only the later worker.
     */
    private var workers: Map<String, HomeWorker> = hashMapOf(
            "KwaiPushManager" to PushWorker(),
            "kanas" to FragmentLogWorker(),
            "UserNoticeManager" to NoticeWorker(),
            "AdvanceInitAccount" to LoginSyncWorker(),
            "Beta" to BuglyWorker(),
            "MediaScanner" to MediaScanWorker(),
            "StoragePermissionAsk" to PermissionWorker2(),
            "ClipboardMonitor" to ClipboardWorker(),
            "PlayerTimer" to ScheduledSettingWorker(),
            "Routable" to DeepLinkWorker(),
            "HuiDuManager" to UpgradeWorker(),
            "OpenNotification" to NoticeDialogWorker(),
            "HeadsetListener" to HeadsetWorker(),
            "AdTrack" to AdTrackWorker(),
            "FloatBallAction" to FloatBallWorker(),
            "OtherMusicAppPlayHistory" to MusicUsageWorker(),
            "ChannelSubscribeManager" to ChannelSyncWorker(),
            "ExtractCourseFunctionTip" to SplashRouteWorker(),
            "PermissionOpenLogger" to PermissionStatusWorker(),
            "HomeKeyUp" to LockObserverWorker(),
            "AdExecutor" to PermissionWorker(),
            "SwitchesInitModule" to HomeLifecycleModule(),
            "SFActivityExecutor" to SfActivityCheckWorker()
    )

    /**
     * Static for Java callers. The cast throws if the key is missing or maps to a worker of
     * another type.
     */
    @JvmStatic
    fun getOpenNotificationExecutor(): NoticeDialogWorker {
        return workers["OpenNotification"] as NoticeDialogWorker
    }

    /**
     * Each dispatch method runs the hooks one after another on the calling thread. If one worker
     * throws, the loop stops and the workers after it are skipped.
     */
    @JvmStatic
    fun dispatchCreateWithState(activity: HomeActivity, bundle: Bundle?) {
        workers.forEach {
            it.value.onCreateWithState(activity, bundle)
        }
    }

    @JvmStatic
    fun dispatchNewIntent(activity: HomeActivity, intent: Intent?) {
        workers.forEach {
            it.value.onNewIntent(activity, intent)
        }
    }

    @JvmStatic
    fun dispatchCreate(activity: HomeActivity) {
        workers.forEach {
            it.value.onCreate(activity)
        }
    }

    @JvmStatic
    fun dispatchResume(activity: HomeActivity) {
        workers.forEach {
            it.value.onResume(activity)
        }
    }

    /**
     * Any worker that extends BaseHomeWorker does nothing here, because that base class declares
     * onPause final and empty.
     */
    @JvmStatic
    fun dispatchPause(activity: HomeActivity) {
        workers.forEach {
            it.value.onPause(activity)
        }
    }

    @JvmStatic
    fun dispatchStop(activity: HomeActivity) {
        workers.forEach {
            it.value.onStop(activity)
        }
    }

    /**
     * Workers are neither removed nor recreated here, so the same instances receive the onCreate
     * of the next HomeActivity.
     */
    @JvmStatic
    fun dispatchDestroy(homeActivity: HomeActivity) {
        workers.forEach {
            it.value.onDestroy(homeActivity)
        }
    }

}
