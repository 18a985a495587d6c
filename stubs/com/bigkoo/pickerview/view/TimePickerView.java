// Stand-in for Android-PickerView's date/time picker (library not served by Maven Central): one
// wheel for each enabled field of year, month, day, hour, minute, second.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
  private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
      Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
  private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
  private static final int[] MAX = {2100, 12, 31, 23, 59, 59};
  private final TimePickerBuilder options;
  private final NumberPicker[] wheels = new NumberPicker[6];

  public TimePickerView(TimePickerBuilder options) {
    super(options.context, options.decorView, options.layoutRes, options.customListener);
    this.options = options;
    for (int i = 0; i < 6; i++) {
      if (!options.type[i]) continue;
      final String label = options.labels[i];
      NumberPicker wheel = addWheel();
      wheel.setMinValue(MIN[i]);
      wheel.setMaxValue(MAX[i]);
      wheel.setFormatter(value -> value + label);
      // Calendar months count from 0, the wheel from 1.
      wheel.setValue(options.date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
      wheels[i] = wheel;
    }
  }

  /** Hands the date set on the wheels (other fields from the start date) to the select listener. */
  public void returnData() {
    Calendar result = (Calendar) options.date.clone();
    // Day 1 first, so setting the month never rolls over from a long month into the next.
    if (wheels[2] != null) result.set(Calendar.DAY_OF_MONTH, 1);
    for (int i = 0; i < 6; i++) {
      if (wheels[i] == null) continue;
      int value = wheels[i].getValue() - (i == 1 ? 1 : 0);
      if (i == 2) value = Math.min(value, result.getActualMaximum(Calendar.DAY_OF_MONTH));
      result.set(FIELDS[i], value);
    }
    if (options.selectListener != null) options.selectListener.onTimeSelect(result.getTime());
  }
}
