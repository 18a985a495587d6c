/*
 * Lets the user choose when the app should exit, from no timer, fixed presets or a custom hour and
 * minute span, and marks the current choice with a check icon. Each click writes start and end
 * times to AppExitTimer, and refreshSelectedTimer then reads the stored span back to decide which
 * row to mark. That way the display follows what AppExitTimer holds, not just which row was
 * tapped. An RxBus subscription clears the mark back to the no-timer row once a timer event
 * arrives while AppExitTimer reports it is no longer running.
 */
package com.velbeno.ringtone.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.kwai.app.common.utils.ViewUtils
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.common.rx.utils.RxBus
import com.kwai.common.rx.utils.track
import com.kwai.kt.extensions.rxLifecycle
import com.kwai.kt.extensions.viewModelBinder
import com.kwai.widget.common.DesignStateImageView
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.widget.TimerPickerDialog
import com.velbeno.utility.GlobalConfig
import com.velbeno.utility.ResourcesUtil
import com.velbeno.utility.StringUtils

import io.reactivex.functions.Consumer

class PlayerTimerFragment : RightInFrameFragment() {
  /**
   * Each option row is a ViewGroup whose DesignStateImageView children show or hide the check
   * icon.
   */
  private val noTimerActionView by ViewUtils.findView<ViewGroup>(this, R.id.noTimerActionView)
  private val timer10minActionView by ViewUtils.findView<ViewGroup>(this, R.id.timer10minActionView)
  private val timer20minActionView by ViewUtils.findView<ViewGroup>(this, R.id.timer20minActionView)
  private val timer30minActionView by ViewUtils.findView<ViewGroup>(this, R.id.timer30minActionView)
  private val timer45minActionView by ViewUtils.findView<ViewGroup>(this, R.id.timer45minActionView)
  private val timer60minActionView by ViewUtils.findView<ViewGroup>(this, R.id.timer60minActionView)
  private val timerCustomActionView by ViewUtils.findView<ViewGroup>(this, R.id.timerCustomActionView)
  /**
   * Shows the custom label, with the chosen span appended only while a custom timer is running.
   */
  private val timerCustomValueView by ViewUtils.findView<TextView>(this, R.id.timerCustomValueView)

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
      inflater.inflate(R.layout.frag_player_timer, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val binder = viewModelBinder()
    binder.bind(
        TitleBarPresenter(view),
        SimpleTitleBarControlViewModel(ResourcesUtil.getString(R.string.setting_player_timer)).attachToFragment(this)
    )

    noTimerActionView.setOnClickListener {
      highlightOption(noTimerActionView)
      // Start and end are equal, so the stored span is zero and no preset branch in
      // refreshSelectedTimer matches it.
      AppExitTimer.startTimer(System.currentTimeMillis(), System.currentTimeMillis());
      refreshSelectedTimer()
    }

    timer10minActionView.setOnClickListener {
      highlightOption(timer10minActionView)
      // The current time is read once, so the stored span equals the preset exactly;
      // refreshSelectedTimer's when relies on that exact match.
      System.currentTimeMillis().let { AppExitTimer.startTimer(it, it + getTenMinutes()) }
      refreshSelectedTimer()
    }

    timer20minActionView.setOnClickListener {
      highlightOption(timer20minActionView)
      System.currentTimeMillis().let { AppExitTimer.startTimer(it, it + getTwentyMinutes()) }
      refreshSelectedTimer()
    }

    timer30minActionView.setOnClickListener {
      highlightOption(timer30minActionView)
      System.currentTimeMillis().let { AppExitTimer.startTimer(it, it + getThirtyMinutes()) }
      refreshSelectedTimer()
    }

    timer45minActionView.setOnClickListener {
      highlightOption(timer45minActionView)
      System.currentTimeMillis().let { AppExitTimer.startTimer(it, it + getFortyFiveMinutes()) }
      refreshSelectedTimer()
    }

    timer60minActionView.setOnClickListener {
      highlightOption(timer60minActionView)
      System.currentTimeMillis().let { AppExitTimer.startTimer(it, it + getOneHour()) }
      refreshSelectedTimer()
    }

    timerCustomActionView.setOnClickListener {
      // The dialog must be attached to an activity, so a click on a detached fragment does
      // nothing.
      val act = activity ?: return@setOnClickListener
      val currentStored = AppExitTimer.getSettingType()
      val customType = AppExitTimer.getSettingTypeCustom()
      var currentHour = 0
      var currentMinute = 0
      // The picker is prefilled only when the stored timer is a custom one; otherwise it opens at
      // 0:00.
      if (currentStored == customType) {
        val durationMs = (AppExitTimer.getEndTime() - AppExitTimer.getStartTime()).toInt()
        currentHour = durationMs / getOneHour()
        // The total minutes minus the whole hours gives the minute field; a stored span of 90
        // minutes gives hour 1 and minute 90 − 60 = 30.
        currentMinute = (durationMs / getOneMinute()) - (currentHour * 60)
      }
      TimerPickerDialog.Builder()
          .setHour(currentHour)
          .setMinute(currentMinute)
          .setListener(object : TimerPickerDialog.Listener {
            override fun onTimeSet(hour: Int, minute: Int) {
              val durationLocal = hour * getOneHour() + minute * getOneMinute()
              // Unlike the presets, which use startTimer, this uses scheduleTimer and passes the
              // custom type explicitly, so refreshSelectedTimer can tell a custom span apart from
              // a preset of equal length.
              AppExitTimer.scheduleTimer(System.currentTimeMillis(), System.currentTimeMillis() + durationLocal, AppExitTimer.getSettingTypeCustom())
              refreshSelectedTimer()
            }

            override fun onCancel() {
            }
          })
          .attach(act)
          .show()
    }

    // Marks the row for any timer already stored before this screen opened.
    refreshSelectedTimer()
    RxBus.observe(AppExitTimer.TimeRange::class.java)
        .compose(rxLifecycle().bindToLifecycle())
        .subscribe(Consumer {
          // Only the not-running case is handled here; other events leave the current mark
          // unchanged.
          if (!AppExitTimer.isRunning) {
            highlightOption(noTimerActionView)
          }
        }, ErrorConsumer(GlobalConfig.CONTEXT))
        .track()
  }

  @SuppressLint("SetTextI18n")
  private fun refreshSelectedTimer(): Int {
    // The span is derived from stored times rather than from the clicked row, so it also reflects
    // a timer set elsewhere.
    val delta = (AppExitTimer.getEndTime() - AppExitTimer.getStartTime()).toInt()
    // The label is reset first so stale custom text is not left behind after switching to a preset
    // or no timer.
    timerCustomValueView.text = ResourcesUtil.getString(R.string.setting_player_timer_custom)
    if (!AppExitTimer.isRunning) {
      highlightOption(noTimerActionView)
    } else when (delta) {
      getTenMinutes() -> highlightOption(timer10minActionView)
      getTwentyMinutes() -> highlightOption(timer20minActionView)
      getThirtyMinutes() -> highlightOption(timer30minActionView)
      getFortyFiveMinutes() -> highlightOption(timer45minActionView)
      getOneHour() -> highlightOption(timer60minActionView)
    }
    // This runs after the preset match, so a custom 10-minute timer first marks the 10-minute row
    // and is then remarked as custom.
    if (AppExitTimer.isRunning && (AppExitTimer.getSettingType() == AppExitTimer.getSettingTypeCustom())) {
      highlightOption(timerCustomActionView)
      val timerText = StringUtils.formatMinutes(delta)
      timerCustomValueView.text = ResourcesUtil.getString(R.string.setting_player_timer_custom) + " （ $timerText ）"
    }
    return delta
  }

  /**
   * Clears every row before marking one, so at most one row shows the check icon.
   */
  private fun highlightOption(group: ViewGroup) {
    listOf(
        noTimerActionView,
        timer10minActionView,
        timer20minActionView,
        timer30minActionView,
        timer45minActionView,
        timer60minActionView,
        timerCustomActionView
    ).forEach { clearCheckIcons(it) }
    applyCheckedIcon(group)
  }

  /**
   * Any DesignStateImageView child gets the confirm drawable; other children are left as they are.
   */
  private fun applyCheckedIcon(group: ViewGroup) {
    val count = group.childCount
    for (i in 0..count) {
      if (group.getChildAt(i) is DesignStateImageView) {
        (group.getChildAt(i) as DesignStateImageView).setStateDrawable(
            R.drawable.icon_universal_confirm_light,
            R.color.color_5E2AFF,
            0
        )
      }
    }
  }

  /**
   * Setting a null drawable hides the icon without removing the view, so applyCheckedIcon can
   * restore it later.
   */
  private fun clearCheckIcons(group: ViewGroup) {
    val count = group.childCount
    for (i in 0..count) {
      if (group.getChildAt(i) is DesignStateImageView) {
        (group.getChildAt(i) as DesignStateImageView).setImageDrawable(null)
      }
    }
  }
}
