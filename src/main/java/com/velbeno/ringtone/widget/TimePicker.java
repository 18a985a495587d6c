/*
 * Wraps a wheel picker that shows only hour and minute. The view is built on the first call to
 * show, starting from the hour and minute given to the builder. A confirmed time reaches
 * TimeSelectListener through TimeSelectAdapter; TimeLayoutListener wires the layout's buttons, and
 * TimeDismissListener clears selecting when the picker closes.
 */
package com.velbeno.ringtone.widget;

import android.app.Activity;
import android.view.ViewGroup;

import com.solmetix.android.ringtone.R;
import com.velbeno.utility.ResourceUtils;

import java.util.Calendar;

public final class TimePicker {
  TimeSelectListener listener;
  int hour;
  int minute;
  /**
   * Set by TimeSelectAdapter on a confirmed time and cleared by TimeDismissListener.
   */
  boolean selecting;

  private Activity activity;
  com.bigkoo.pickerview.view.TimePickerView pickerView;

  public interface TimeSelectListener {
    void onTimeSelected(int hour, int minute);
  }

  private TimePicker(Activity activity) {
    this.activity = activity;
  }

  public final void show() {
    // Built only once; later calls show the same view again instead of rebuilding it.
    if (pickerView == null) {
      Calendar date = Calendar.getInstance();
      // Only hour and minute matter here; the fixed date just fills the other fields, and Calendar
      // months count from zero, so 1 is February.
      date.set(2000, 1, 1, hour, minute);

      com.bigkoo.pickerview.builder.TimePickerBuilder builder =
          new com.bigkoo.pickerview.builder.TimePickerBuilder(activity, new TimeSelectAdapter(this))
          .setLayoutRes(R.layout.pickerview_custom_options, new TimeLayoutListener(this));
      // The type flags run in order year, month, day, hours, minutes, seconds, so only the hour
      // and minute wheels show, labelled 时 and 分.
      pickerView = builder
          .setDate(date)
          .setType(new boolean[] {false, false, false, true, true, false})
          .setLabel("", "", "", "时", "分", "")
          .setTextColorCenter(ResourceUtils.getColor(R.color.color_475669))
          .setTextColorOut(ResourceUtils.getColor(R.color.color_B8C3D2))
          .setDividerColor(ResourceUtils.getColor(R.color.color_000000_alpha8))
          .isCenterLabel(false)
          .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
          .build();
      pickerView.setOnDismissListener(new TimeDismissListener(this));
    }
    if (pickerView != null) pickerView.show();
  }

  /**
   * Hour and minute left unset stay 0, so the wheels start at 00:00.
   */
  public static final class TimePickerBuilder {
    private int hour;
    private int minute;
    private TimeSelectListener listener;

    public final TimePickerBuilder setHour(int hour) {
      this.hour = hour;
      return this;
    }

    public final TimePickerBuilder setMinute(int minute) {
      this.minute = minute;
      return this;
    }

    public final TimePickerBuilder setListener(TimeSelectListener listener) {
      this.listener = listener;
      return this;
    }

    public final TimePicker build(Activity activity) {
      TimePicker instance = new TimePicker(activity);
      instance.hour = hour;
      instance.minute = minute;
      instance.listener = listener;
      return instance;
    }
  }
}
