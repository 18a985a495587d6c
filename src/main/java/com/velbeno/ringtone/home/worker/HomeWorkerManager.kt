/*
 * Holds one instance of each home worker in a fixed map and fans every HomeActivity lifecycle call
 * out to all of them. Each forwarding method walks the map values in the order the entries are
 * listed, since mapOf keeps insertion order, and passes the activity and arguments through
 * unchanged. Because the map is private, its keys are used only to look up the OpenNotification
 * worker, which showNotice uses to open a notification dialog. The workers are created once when
 * the object is first used and are shared by every activity instance that calls in, so any state
 * they keep carries over between those instances.
 */
package com.velbeno.ringtone.home.worker

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.support.annotation.StringRes
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.executor.AccountSyncWorker
import com.velbeno.ringtone.home.worker.executor.AdTrackWorker
import com.velbeno.ringtone.home.worker.executor.BuglyInitWorker
import com.velbeno.ringtone.home.worker.executor.ClipboardWorker
import com.velbeno.ringtone.home.worker.executor.KanasWorker as FragmentLifecycleWorker
import com.velbeno.ringtone.home.worker.executor.HeadsetReceiverWorker
import com.velbeno.ringtone.home.worker.executor.HomeChannelWorker
import com.velbeno.ringtone.home.worker.executor.HuiDuWorker
import com.velbeno.ringtone.home.worker.executor.SchemeRouteWorker as IntentRouteWorker
import com.velbeno.ringtone.home.worker.executor.LockerObserverWorker
import com.velbeno.ringtone.home.worker.executor.MediaScanWorker as MediaPickWorker
import com.velbeno.ringtone.home.worker.executor.NoticeWorker
import com.velbeno.ringtone.home.worker.executor.OpenNotificationWorker as NotificationPermissionWorker
import com.velbeno.ringtone.home.worker.executor.PermissionStatusWorker
import com.velbeno.ringtone.home.worker.executor.PermissionWorker
import com.velbeno.ringtone.home.worker.executor.PermissionWorker2
import com.velbeno.ringtone.home.worker.executor.PlayTimerWorker
import com.velbeno.ringtone.home.worker.executor.PushWorker
import com.velbeno.ringtone.home.worker.executor.RecentMusicUsageWorker
import com.velbeno.ringtone.home.worker.executor.ConfigLoadWorker as SettingInitWorker
import com.velbeno.ringtone.home.worker.executor.SfActivityWorker
import com.velbeno.ringtone.home.worker.executor.SplashWorker
import com.velbeno.ringtone.home.worker.executor.UpgradeCheckWorker
import com.velbeno.ringtone.init.module.HomeLifecycleModule

object HomeWorkerManager {

    /**
     * A key listed twice would keep only its last worker; the listing order is the order in which
     * every lifecycle call reaches the workers, so PushWorker always sees onCreate before
     * NoticeWorker.
     */
    private var executors: Map<String, HomeActivityCallback> = mapOf(
        "KwaiPushManager" to PushWorker(),
        "kanas" to FragmentLifecycleWorker(),
        "UserNoticeManager" to NoticeWorker(),
        "AdvanceInitAccount" to AccountSyncWorker(),
        "Beta" to BuglyInitWorker(),
        "MediaScanner" to MediaPickWorker(),
        "StoragePermissionAsk" to PermissionWorker2(),
        "ClipboardMonitor" to ClipboardWorker(),
        "PlayerTimer" to SettingInitWorker(),
        "Routable" to IntentRouteWorker(),
        "HuiDuInit" to HuiDuWorker(),
        "HuiDuManager" to UpgradeCheckWorker(),
        "OpenNotification" to NotificationPermissionWorker(),
        "HeadsetListener" to HeadsetReceiverWorker(),
        "AdTrack" to AdTrackWorker(),
        "OtherMusicAppPlayHistory" to RecentMusicUsageWorker(),
        "ChannelSubscribeManager" to HomeChannelWorker(),
        "ExtractCourseFunctionTip" to SplashWorker(),
        "PermissionOpenLogger" to PermissionStatusWorker(),
        "HomeKeyUp" to LockerObserverWorker(),
        "AdExecutor" to PermissionWorker(),
        "SwitchesInitModule" to HomeLifecycleModule(),
        "SFActivityExecutor" to SfActivityWorker(),
        "ActiveTimerExecutor" to PlayTimerWorker()
    )

    /**
     * Requires the OpenNotification entry to hold a NotificationPermissionWorker; the as cast
     * throws if the key maps to nothing or to another type.
     */
    fun getOpenNotificationExecutor(): NotificationPermissionWorker = executors["OpenNotification"] as NotificationPermissionWorker

    // Called as HomeWorkerManager.instance.showNotice(textRes) after a follow succeeds.
    val instance get() = this

    /**
     * Goes through the worker stored in the map, so the dialog is shown by the same object that
     * receives the lifecycle calls.
     */
    fun showNotice(@StringRes contentRes: Int) = getOpenNotificationExecutor().showNotificationDialog(contentRes)

    /**
     * Every forwarder here follows one pattern: it calls the same method on each worker in map
     * order without catching anything, so an exception in one worker skips the workers after it
     * for that event.
     */
    fun onStart(activity: HomeActivity) {
        executors.values.forEach {
            it.onStart(activity)
        }
    }

    fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        executors.values.forEach {
            it.onCreate(activity, savedInstanceState)
        }
    }

    /**
     * The intent is handed on as received, null included, and each worker decides how to treat it.
     */
    fun onNewIntent(activity: HomeActivity, intent: Intent?) {
        executors.values.forEach {
            it.onNewIntent(activity, intent)
        }
    }

    fun onResume(activity: HomeActivity) {
        executors.values.forEach {
            it.onResume(activity)
        }
    }

    fun onPause(activity: HomeActivity) {
        executors.values.forEach {
            it.onPause(activity)
        }
    }

    fun onStop(activity: HomeActivity) {
        executors.values.forEach {
            it.onStop(activity)
        }
    }

    fun onPostCreate(homeActivity: HomeActivity, savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        executors.values.forEach {
            it.onPostCreate(homeActivity, savedInstanceState, persistentState)
        }
    }
}
