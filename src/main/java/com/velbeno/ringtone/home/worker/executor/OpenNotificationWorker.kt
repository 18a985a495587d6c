/*
 * Reminds the user to enable push notifications while HomeActivity is visible. onStart records the
 * activity and restarts a 300-second interval observed on the main thread. Each tick passes
 * through NoticeSubscriber to showNotificationDialog, and onStop disposes the timer. The dialog
 * opens only when push permission is missing and more than 48 hours have passed since the time
 * stored in preferences.
 */
package com.velbeno.ringtone.home.worker.executor

import android.support.annotation.StringRes
import android.support.v4.app.FragmentActivity
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.bizlog.BizLog
import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.BaseHomeWorker
import com.velbeno.ringtone.notice.NoticeArgs
import com.velbeno.ringtone.notice.NotificationPermissionHelper
import com.velbeno.ringtone.notice.OpenNotificationFragment
import com.velbeno.utility.ResourceUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class OpenNotificationWorker : BaseHomeWorker() {
  /**
   * Holds the most recently started HomeActivity, replaced on each onStart.
   */
  private var activity: FragmentActivity? = null

  // 5 分钟通知一次
  private var subscription: Disposable? = null
  /**
   * 1000*60*60*48 = 172,800,000 ms, which is 48 hours and fits in an Int.
   */
  private val reminderIntervalMillis = (1000 * 60 * 60 * 48)
  private val lastOpenTimeKey = "open_notice_dialog_time"

  override fun onStart(activity: HomeActivity) {
    super.onStart(activity)
    this.activity = activity
    subscription?.dispose()
    // Disposing first keeps a single timer even if onStart repeats without onStop; the first tick
    // comes 300 seconds after the start.
    subscription = Observable.interval(300L, 300L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NoticeSubscriber(this), ErrorLoggingConsumer)
  }

  fun tryShow(@StringRes contentRes: Int) = showNotificationDialog(contentRes)

  fun showNotificationDialog(@StringRes contentRes: Int) {
    val currentActivity = activity
    if(currentActivity==null)return
    if (!NotificationPermissionHelper.hasPushPermission(currentActivity)) {
      BizLog.logEvent("NO_PUSH_PERMISSION")
      val lastTime = AppPreferences.getInstance().get(lastOpenTimeKey, Long::class.java, 0L)
      val now = System.currentTimeMillis()
      // Because lastTime defaults to 0L, the first check passes; for a dialog shown at time T, a
      // tick at T+47h is skipped and one at T+49h shows again.
      if (now - lastTime > reminderIntervalMillis) {
        // The time is saved before showing, so a failed show still waits another 48 hours.
        AppPreferences.getInstance().put(lastOpenTimeKey, System.currentTimeMillis())
        val holder = OpenNotificationFragment.TextHolder().apply{
          text = ResourceUtils.getString(contentRes)
        }
        val f = OpenNotificationFragment().putSerializableArg(NoticeArgs.contentKey, holder.text.toString())
        f.show(currentActivity)
      }
    }
  }

  override fun onStop(activity: HomeActivity) {
    super.onStop(activity)
    // onStart starts the timer again when the screen comes back.
    subscription?.dispose()
  }


}
