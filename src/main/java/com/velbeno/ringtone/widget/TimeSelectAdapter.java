/*
 * Turns the picker's confirmed Date into hour and minute with the legacy Date getters, in the
 * default time zone. It forwards them to the listener only when one is set.
 */
package com.velbeno.ringtone.widget;

import java.util.Date;

final class TimeSelectAdapter implements com.bigkoo.pickerview.listener.OnTimeSelectListener {
  private final TimePicker picker;

  TimeSelectAdapter(TimePicker picker) {
    this.picker = picker;
  }

  @Override
  public final void onTimeSelect(Date date) {
    picker.selecting = true;

    int minute = date.getMinutes();
    int hour = date.getHours();

    if (picker.listener != null) picker.listener.onTimeSelected(hour, minute);
  }
}
