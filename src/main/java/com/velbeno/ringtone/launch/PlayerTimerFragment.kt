/*
 * Lets the user pick a sleep timer: off, 10, 20, 30 or 60 minutes, or a custom hours-and-minutes
 * value from a TimePicker. Each choice calls AppExitTimer.startTimer with the current time as
 * start, and updateIcons moves the check mark. updateViews rebuilds the mark and the custom label
 * from AppExitTimer's saved window, and an event-bus subscription sets the mark back to "off" once
 * the timer stops running.
 */
package com.velbeno.ringtone.launch

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.common.SwipeDismissFragment
import com.kwai.app.common.utils.EventBus
import com.kwai.app.common.utils.bindView
import com.kwai.app.ringtone.controlviews.common.SimpleTitleBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.TitleBarControlView
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.rxLifecycle
import com.kwai.widget.common.DesignStateImageView
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.ringtone.widget.TimePicker
import com.velbeno.utility.AppContext
import com.velbeno.utility.CountFormatUtil
import com.velbeno.utility.ResourcesUtil

class PlayerTimerFragment : SwipeDismissFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_player_timer, container, false)
    }

    private val noTimerActionView by bindView<ViewGroup>(R.id.noTimerActionView)
    private val timer10minActionView by bindView<ViewGroup>(R.id.timer10minActionView)
    private val timer20minActionView by bindView<ViewGroup>(R.id.timer20minActionView)
    private val timer30minActionView by bindView<ViewGroup>(R.id.timer30minActionView)
    private val timer60minActionView by bindView<ViewGroup>(R.id.timer60minActionView)
    private val timerCustomActionView by bindView<ViewGroup>(R.id.timerCustomActionView)
    private val timerCustomValueView by bindView<TextView>(R.id.timerCustomValueView)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        controlViewProvider().bind(TitleBarControlView(view),
            SimpleTitleBarControlViewModel(ResourcesUtil.getString(R.string.setting_player_timer)).attachToFragment(this))

        noTimerActionView.setOnClickListener {
            updateIcons(noTimerActionView)
            // With start equal to end, no time is left, so startTimer cancels any countdown, posts
            // one state, and isRunning turns false.
            AppExitTimer.startTimer(System.currentTimeMillis(), System.currentTimeMillis(), AppExitTimer.DEFAULT_SETTING_TYPE)
        }

        timer10minActionView.setOnClickListener {
            updateIcons(timer10minActionView)
            // Reading the clock once through let keeps start and end exactly the preset apart, so
            // updateViews can later match the duration to this row.
            System.currentTimeMillis().let { AppExitTimer.startTimer(it, it + TimerDurations.tenMinutesMillis, AppExitTimer.DEFAULT_SETTING_TYPE) }
        }

        timer20minActionView.setOnClickListener {
            updateIcons(timer20minActionView)
            System.currentTimeMillis().let { AppExitTimer.startTimer(it, it + TimerDurations.twentyMinutesMillis, AppExitTimer.DEFAULT_SETTING_TYPE) }
        }

        timer30minActionView.setOnClickListener {
            updateIcons(timer30minActionView)
            System.currentTimeMillis().let { AppExitTimer.startTimer(it, it + TimerDurations.thirtyMinutesMillis, AppExitTimer.DEFAULT_SETTING_TYPE) }

        }

        timer60minActionView.setOnClickListener {
            updateIcons(timer60minActionView)
            System.currentTimeMillis().let { AppExitTimer.startTimer(it, it + TimerDurations.sixtyMinutesMillis, AppExitTimer.DEFAULT_SETTING_TYPE) }
        }

        timerCustomActionView.setOnClickListener {
            if (null != activity) {
                var customHour = 0
                var customMinute = 0
                // Only a custom timer pre-fills the picker; otherwise it opens at 0:00. Example: a
                // 5,400,000 ms window gives 5,400,000 / 3,600,000 = 1 hour and 90 − 60 = 30
                // minutes.
                if (AppExitTimer.settingType == AppExitTimer.customType) {
                    val customDuration = (AppExitTimer.endTime - AppExitTimer.startTime).toInt()
                    customHour = customDuration / TimerDurations.sixtyMinutesMillis
                    customMinute = (customDuration / TimerDurations.oneMinuteMillis) - customHour * 60
                }
                TimePicker.TimePickerBuilder()
                    .setHour(customHour)
                    .setMinute(customMinute)
                    .setListener(object : TimePicker.TimeSelectListener {
                        override fun onTimeSelected(hour: Int, minute: Int) {
                            // Example: 1 h 30 min becomes 3,600,000 + 1,800,000 = 5,400,000 ms.
                            // This path refreshes through updateViews so that the custom label
                            // also shows the duration.
                            val customDuration = hour * TimerDurations.sixtyMinutesMillis + minute * TimerDurations.oneMinuteMillis
                            AppExitTimer.startTimer(System.currentTimeMillis(), System.currentTimeMillis() + customDuration, AppExitTimer.customType)
                            updateViews()
                        }
                    })
                    .build(activity as Activity)
                    .show()
            }
        }

        updateViews()
        // A TimerState arrives each second while a countdown runs. Whenever isRunning is false,
        // the mark returns to "off", so the screen follows a timer that has run out. The
        // subscription ends with the fragment's lifecycle.
        EventBus.observe(AppExitTimer.TimerState::class.java).compose(rxLifecycle().bindToLifecycle()).subscribe({
            if (!AppExitTimer.isRunning()) {
                updateIcons(noTimerActionView)
            }
        }, ErrorToastConsumer(AppContext.context))
    }

    /**
     * Rebuilds the selection from AppExitTimer alone, after first resetting the label. A stopped
     * timer marks "off", and a running one whose length equals a preset marks that preset. A
     * running custom timer then marks the custom row, which overrides any preset match, so a
     * custom 10-minute timer ends on the custom row, and it adds the formatted length to the
     * label.
     */
    @SuppressLint("SetTextI18n")
    private fun updateViews(): Int {
        val settedDuration = (AppExitTimer.endTime - AppExitTimer.startTime).toInt()
        timerCustomValueView.text = ResourcesUtil.getString(R.string.setting_player_timer_custom)

        if (!AppExitTimer.isRunning()) {
            updateIcons(noTimerActionView)
        } else if (settedDuration == TimerDurations.tenMinutesMillis) {
            updateIcons(timer10minActionView)
        } else if (settedDuration == TimerDurations.twentyMinutesMillis) {
            updateIcons(timer20minActionView)
        } else if (settedDuration == TimerDurations.thirtyMinutesMillis) {
            updateIcons(timer30minActionView)
        } else if (settedDuration == TimerDurations.sixtyMinutesMillis) {
            updateIcons(timer60minActionView)
        }
        if (AppExitTimer.isRunning()) {
            if (AppExitTimer.settingType == AppExitTimer.customType) {
                updateIcons(timerCustomActionView)
                timerCustomValueView.text = ResourcesUtil.getString(R.string.setting_player_timer_custom) + " （ " + CountFormatUtil.formatDuration(settedDuration) + " ）"
            }
        }
        return settedDuration
    }

    // Clears the check mark on every option, then shows it on the selected one
    private fun updateIcons(group: ViewGroup) {
        for (tempParent in listOf(noTimerActionView, timer10minActionView, timer20minActionView, timer30minActionView, timer60minActionView, timerCustomActionView)) {
            // The range includes childCount itself. getChildAt returns null there, and the safe
            // cast skips it, just as it skips any child that is not a DesignStateImageView.
            for (index in 0..tempParent.childCount) {
                (tempParent.getChildAt(index) as? DesignStateImageView)?.setImageDrawable(null)
            }
        }
        // Only the chosen row's image children get the confirm drawable.
        for (index in 0..group.childCount) {
            (group.getChildAt(index) as? DesignStateImageView)?.setStateDrawable(R.drawable.icon_universal_confirm_light, R.color.color_5E2AFF, 0)
        }
    }
}
