/*
 * Cancel-button handler for the time picker; it closes the picker view without delivering a time.
 */
package com.velbeno.ringtone.widget;

import android.view.View;

final class TimeCancelListener implements View.OnClickListener {
  private final TimePicker picker;

  TimeCancelListener(TimePicker picker) {
    this.picker = picker;
  }

  @Override
  public final void onClick(View v) {
    picker.pickerView.dismiss();
  }
}
