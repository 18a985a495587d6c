/*
 * Fans each HomeActivity lifecycle event out to a fixed set of worker objects kept in one
 * process-wide map. The map is built once, when the object is first used, so every HomeActivity
 * instance shares the same worker instances and any state they hold. Each dispatch method walks
 * the map's values and calls the matching callback on each worker with the given activity.
 * getOpenNotificationWorker hands out the single notification worker so callers can trigger its
 * dialog directly.
 */
package com.velbeno.ringtone.home.worker

import android.content.Intent
import android.os.Bundle
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.executor.AccountSyncWorker
import com.velbeno.ringtone.home.worker.executor.AdTrackWorker
import com.velbeno.ringtone.home.worker.executor.BetaUpgradeWorker
import com.velbeno.ringtone.home.worker.executor.ClipboardMonitorWorker
import com.velbeno.ringtone.home.worker.executor.ConfigLoadWorker
import com.velbeno.ringtone.home.worker.executor.HeadsetListenerWorker
import com.velbeno.ringtone.home.worker.executor.HuiDuWorker
import com.velbeno.ringtone.home.worker.executor.KanasWorker
import com.velbeno.ringtone.home.worker.executor.MediaScanWorker
import com.velbeno.ringtone.home.worker.executor.NoticeWorker
import com.velbeno.ringtone.home.worker.executor.OnlineExtractTipWorker
import com.velbeno.ringtone.home.worker.executor.OpenNotificationWorker
import com.velbeno.ringtone.home.worker.executor.PermissionInitWorker
import com.velbeno.ringtone.home.worker.executor.PushWorker
import com.velbeno.ringtone.home.worker.executor.SchemeRouteWorker

object WorkerRegistry {

  /**
   * This is a HashMap, so dispatch follows key hashing rather than the listed order, and no worker
   * may depend on another running first.
   */
  private var executors: Map<String, HomeActivityCallback> = hashMapOf(
      "Kanas" to KanasWorker(),
      "KwaiPushManager" to PushWorker(),
      "UserNoticeManager" to NoticeWorker(),
      "AdvanceInitAccount" to AccountSyncWorker(),
      "Beta" to BetaUpgradeWorker(),
      "MediaScanner" to MediaScanWorker(),
      "StoragePermissionAsk" to PermissionInitWorker(),
      "ClipboardMonitor" to ClipboardMonitorWorker(),
      "PlayerTimer" to ConfigLoadWorker(),
      "Routable" to SchemeRouteWorker(),
      "HuiDuManager" to HuiDuWorker(),
      "OpenNotification" to OpenNotificationWorker(),
      "OnlineExtractTip" to OnlineExtractTipWorker(),
      "HeadsetListener" to HeadsetListenerWorker(),
      "AdTrack" to AdTrackWorker()
  )

  @JvmStatic
  fun getOpenNotificationWorker(): OpenNotificationWorker {
    // The cast succeeds only while the "OpenNotification" key maps to an OpenNotificationWorker;
    // with a renamed key the lookup is null and the cast throws.
    return executors["OpenNotification"] as OpenNotificationWorker
  }

  @JvmStatic
  fun dispatchCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
    // Each worker gets the same activity and bundle; an exception from one stops the loop, so the
    // workers after it miss this event.
    executors.values.forEach { it.onCreate(activity, savedInstanceState) }
  }

  @JvmStatic
  fun dispatchNewIntent(activity: HomeActivity, intent: Intent?) {
    executors.values.forEach { it.onNewIntent(activity, intent) }
  }

  @JvmStatic
  fun dispatchStart(activity: HomeActivity) {
    executors.values.forEach { it.onStart(activity) }
  }

  @JvmStatic
  fun dispatchResume(activity: HomeActivity) {
    executors.values.forEach { it.onResume(activity) }
  }

  @JvmStatic
  fun dispatchPause(activity: HomeActivity) {
    executors.values.forEach { it.onPause(activity) }
  }

  @JvmStatic
  fun dispatchStop(activity: HomeActivity) {
    executors.values.forEach { it.onStop(activity) }
  }
}
