/*
 * Runs a sleep timer that pauses the shared music player when it runs out. startTimer records the
 * window in memory and in preferences and cancels any earlier countdown. While time remains, it
 * posts a TimerState on the event bus each second on the main thread, and TimerOverAction runs
 * when the countdown completes.
 */
package com.velbeno.ringtone.launch

import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import com.kwai.app.common.utils.EventBus
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.toast.Toaster
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.ringtone.Application
import com.velbeno.utility.AppContext
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Predicate
import java.util.concurrent.TimeUnit

object AppExitTimer {

    const val DEFAULT_SETTING_TYPE = 0
    private const val startTimeKey = "AppExitTimer_KEY_START_TIME"
    private const val endTimeKey = "AppExitTimer_KEY_END_TIME"
    private const val settingTypeKey = "AppExitTimer_KEY_SETTING_TYPE"

    /**
     * False while endTime is still 0, and false when start equals end, as the "no timer" choice
     * sets it.
     */
    fun isRunning(): Boolean = endTime > System.currentTimeMillis() && endTime - startTime > 0

    var startTime: Long = System.currentTimeMillis()
        private set

    var endTime: Long = 0
        private set

    /**
     * The settingType value that marks a user-picked duration, unlike DEFAULT_SETTING_TYPE (0),
     * which is used for presets and for "off".
     */
    var customType = 1
        private set

    var settingType = DEFAULT_SETTING_TYPE
        private set

    private var timerDisposable: Disposable? = null

    fun startTimer(startTime: Long, endTime: Long, settingType: Int) {
        this.startTime = startTime
        this.endTime = endTime
        this.settingType = settingType
        AppPreferences.getInstance().put(startTimeKey, this.startTime)
        AppPreferences.getInstance().put(endTimeKey, this.endTime)
        AppPreferences.getInstance().put(settingTypeKey, this.settingType)

        // Disposing the previous subscription stops an older countdown from posting states or
        // pausing the player after a new choice.
        timerDisposable?.dispose()

        // Remaining time in seconds; one tick per second until it runs out
        val targetDuration = (endTime - System.currentTimeMillis()) / 1000
        // Example: 10 minutes left gives 600, and takeUntil completes after interval emits 600,
        // about 601 s later. Under one second left rounds down to 0 and takes the else branch,
        // which posts one state and pauses nothing.
        if (targetDuration > 0) {
            timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .takeUntil(Predicate<Long> { it >= targetDuration })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    val timerState = TimerState()
                    timerState.startTime = startTime
                    timerState.endTime = endTime
                    EventBus.post(timerState)
                }, ErrorToastConsumer(AppContext.context), TimerOverAction)
        } else {
            val timerState = TimerState()
            timerState.startTime = startTime
            timerState.endTime = endTime
            EventBus.post(timerState)
        }
    }

    private object TimerOverAction : Action {
        override fun run() {
            MusicListPlayer.instance.player.pause()
            val topActivity = Application.getAppContext().activityStackMonitor.topActivity
            if (null != topActivity) {
                Toaster.showShort(R.string.setting_player_timer_over)
            }
        }

    }

    class TimerState {
        var startTime: Long = 0
        var endTime: Long = 0
        var createTime: Long = System.currentTimeMillis()
    }
}
