/*
 * Runs one app-wide countdown that pauses the shared music player when it ends. scheduleTimer
 * stores the start time, end time and setting type in this object's fields and saves them through
 * ConfigStore. It then replaces any running interval with a new one that posts a TimeRange on
 * RxEventBus every second, on the main thread. When the interval completes, TimerFinishedAction
 * pauses playback. restoreFromConfig reloads the saved values and restarts the countdown only when
 * no subscription is alive and the saved end time is still ahead. isRunning is derived from the
 * stored times alone.
 */
package com.velbeno.ringtone.setting

import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.PreferenceHelper as ConfigStore
import com.velbeno.ringtone.R
import com.velbeno.utility.GlobalConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import java.util.concurrent.TimeUnit

object AppExitTimer {
    private const val SETTING_TYPE_PRE_SET: Int = 0
    /**
     * Until a timer is scheduled or restored, endTime stays 0, so isRunning is false.
     */
    private var startTime: Long = System.currentTimeMillis()
    private var endTime: Long = 0
    private var settingType: Int = SETTING_TYPE_PRE_SET

    private var SETTING_TYPE_CUSTOM: Int = 1

    /**
     * Holds the live interval subscription. restoreFromConfig checks it so a running countdown is
     * not overwritten.
     */
    private var timerDisposable: Disposable? = null
    /**
     * These keys are written by scheduleTimer and read back by restoreFromConfig.
     */
    private var START_TIME_KEY: String = "AppExitTimer_KEY_START_TIME"
    private var END_TIME_KEY: String = "AppExitTimer_KEY_END_TIME"
    private var SETTING_TYPE_KEY: String = "AppExitTimer_KEY_SETTING_TYPE"

    fun getSettingTypeCustom(): Int = SETTING_TYPE_CUSTOM

    fun getStartTime(): Long = startTime

    fun getSettingType(): Int = settingType

    fun getEndTime(): Long = endTime

    /**
     * Missing keys default both times to the current moment and the type to the preset value. That
     * end time is never later than the moment checked below, so nothing is rescheduled.
     */
    fun restoreFromConfig() {
        if (timerDisposable == null || timerDisposable!!.isDisposed) {
            startTime = (ConfigStore.get(START_TIME_KEY, Long::class.javaPrimitiveType as Class<Long>, System.currentTimeMillis()) as Number).toLong()
            endTime = (ConfigStore.get(END_TIME_KEY, Long::class.javaPrimitiveType as Class<Long>, System.currentTimeMillis()) as Number).toLong()
            settingType = (ConfigStore.get(SETTING_TYPE_KEY, Int::class.javaPrimitiveType as Class<Int>, SETTING_TYPE_PRE_SET) as Number).toInt()
            // A saved end five minutes ahead is rescheduled with about 300 ticks. A past end
            // leaves the loaded values in place without a countdown, so isRunning reads false.
            if (endTime > System.currentTimeMillis()) {
                scheduleTimer(startTime, endTime, settingType)
            }
        }
    }

    /**
     * The second argument becomes the end time, and 0 equals SETTING_TYPE_PRE_SET.
     */
    fun startTimer(time: Long, flag: Long) {
        scheduleTimer(time, flag, 0)
    }

    /**
     * The values are saved before subscribing, so restoreFromConfig can resume the same window
     * after a restart.
     */
    fun scheduleTimer(startTime: Long, endTime: Long, settingType: Int) {
        this.startTime = startTime
        this.endTime = endTime
        this.settingType = settingType
        ConfigStore.put(START_TIME_KEY, this.startTime)
        ConfigStore.put(END_TIME_KEY, this.endTime)
        ConfigStore.put(SETTING_TYPE_KEY, this.settingType)
        // Disposing the previous subscription also stops its completion action, so a replaced
        // timer never pauses playback.
        timerDisposable?.dispose()
        // Remaining whole seconds until the timer ends
        val tickCount = (endTime - System.currentTimeMillis()) / 1000L
        // Example: 90,500 ms left gives 90. Under one second left gives 0, so the interval finishes
        // after its first tick. An end time already passed posts a single range instead.
        if (tickCount > 0L || endTime > System.currentTimeMillis()) {
            // The interval emits 0, 1, 2 and so on, one per second, starting a second after
            // subscribing. observeOn delivers ticks, errors and completion on the main thread.
            timerDisposable = Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .takeUntil(TimerFinishedPredicate(tickCount))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SaveRangeConsumer(startTime, endTime), ErrorConsumer(GlobalConfig.CONTEXT), TimerFinishedAction)
        } else {
            // With no time left, a single TimeRange is posted so listeners refresh, with no
            // countdown and no pause.
            val range = TimeRange()
            range.startTime = startTime
            range.endTime = endTime
            RxEventBus.post(range)
        }
    }

    /**
     * Both conditions must hold. For example, start 1000 and end 500 gives false even when 500 is
     * in the future.
     */
    val isRunning: Boolean get() = endTime > System.currentTimeMillis() && endTime - startTime > 0

    /**
     * 计时结束时暂停播放，并在有前台页面时提示。
     */
    object TimerFinishedAction : Action {
        @Throws(Exception::class)
        override fun run() {
            val player = MusicListPlayer.getInstance().controller
            player.pause()
            if (Application.getAppContext().getActivityStackMonitor().currentActivity != null) {
                ToastUtils.show(R.string.setting_player_timer_over)
            }
        }
    }

    /**
     * takeUntil passes each tick on and then completes once this returns true. With tickCount 90,
     * ticks 0 to 90 are delivered and completion comes about 91 seconds after scheduling.
     */
    class TimerFinishedPredicate(private val tickCount: Long) : Predicate<Long> {
        @Throws(Exception::class)
        override fun test(tick: Long): Boolean {
            return tick >= tickCount
        }
    }

    /**
     * The tick value is ignored. Each tick posts a new TimeRange with the same start and end, and
     * its createTime marks the moment of emission.
     */
    class SaveRangeConsumer(private val startTime: Long, private val endTime: Long) : Consumer<Long> {
        override fun accept(tick: Long) {
            saveRange(tick)
        }

        private fun saveRange(tick: Long) {
            val range = TimeRange()
            range.startTime = startTime
            range.endTime = endTime
            RxEventBus.post(range)
        }
    }

    class TimeRange {
        var startTime: Long = 0
        var endTime: Long = 0
        /**
         * createTime is set when the object is built and serves as "now" for subscribers working
         * out the remaining time.
         */
        val createTime: Long = System.currentTimeMillis()
    }
}
