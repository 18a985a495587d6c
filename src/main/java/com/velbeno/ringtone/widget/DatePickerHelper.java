/*
 * Shows a year-month-day picker that is built lazily on the first show and reused afterwards. The
 * builder supplies a start time and a DateSelectListener. PickerLayoutListener wires the custom
 * layout's buttons, and PickerDateBridge passes the chosen date to the listener; all of them share
 * this helper's picker and listener fields.
 */
package com.velbeno.ringtone.widget;

import android.app.Activity;
import android.view.ViewGroup;

import com.solmetix.android.ringtone.R;
import com.velbeno.utility.ResourceUtils;

import java.util.Calendar;
import java.util.Date;

public final class DatePickerHelper {
  private Calendar         calendar;
  /**
   * Zero means start at the current time, because the calendar is only moved when the value is
   * non-zero.
   */
  long                     initialTime;
  private Activity         activity;
  DateSelectListener listener;
  /**
   * Created once; later show calls reuse it, so later changes to initialTime do not move it.
   */
  com.bigkoo.pickerview.view.TimePickerView picker;

  public interface DateSelectListener {
    void onDateSelected(Date time);
  }

  private DatePickerHelper(Activity a) {
    activity = a;
  }

  public static final class DatePickerBuilder {
    private long               time;
    private DateSelectListener listener;

    public final DatePickerBuilder setTime(long time) {
      this.time = time;
      return this;
    }

    public final DatePickerBuilder setListener(DateSelectListener listener) {
      this.listener = listener;
      return this;
    }

    public final DatePickerHelper build(Activity a) {
      DatePickerHelper result = new DatePickerHelper(a);
      result.initialTime = this.time;
      result.listener = this.listener;
      return result;
    }
  }

  public final void show() {
    if (picker == null) {
      calendar = Calendar.getInstance();
      if (initialTime != 0L) {
        calendar.setTimeInMillis(initialTime);
      }
      // The type array shows year, month and day only, with empty unit labels, and the picker
      // attaches to the activity's content view.
      picker = new com.bigkoo.pickerview.builder.TimePickerBuilder(activity, new PickerDateBridge(this))
          .setLayoutRes(R.layout.pickerview_custom_options, new PickerLayoutListener(this))
          .setDate(calendar).setType(new boolean[]{true, true, true, false, false, false}).setLabel("", "", "", "", "", "")
          .setTextColorCenter(ResourceUtils.getColor(R.color.color_475669))
          .setTextColorOut(ResourceUtils.getColor(R.color.color_B8C3D2))
          .setDividerColor(ResourceUtils.getColor(R.color.color_000000_alpha8))
          .isCenterLabel(true)
          .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
          .build();
    } if (picker != null) {
      picker.show();
    }
  }
}
