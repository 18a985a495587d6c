/*
 * Receives the date chosen in the picker and forwards it to the helper's DateSelectListener, doing
 * nothing when no listener was set.
 */
package com.velbeno.ringtone.widget;

import java.util.Date;

final class PickerDateBridge implements com.bigkoo.pickerview.listener.OnTimeSelectListener {
  private final DatePickerHelper helper;

  PickerDateBridge(DatePickerHelper helper) {
    this.helper = helper;
  }

  @Override
  public final void onTimeSelect(Date date) {
    DatePickerHelper      helper      = this.helper;
    if (helper.listener != null) {
      helper.listener.onDateSelected(date);
    }
  }
}
