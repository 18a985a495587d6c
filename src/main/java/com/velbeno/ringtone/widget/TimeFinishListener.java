/*
 * Finish-button handler: it asks the picker view to deliver the current wheel time to
 * TimeSelectAdapter, then closes it.
 */
package com.velbeno.ringtone.widget;

import android.view.View;

final class TimeFinishListener implements View.OnClickListener {
  private final TimePicker picker;

  TimeFinishListener(TimePicker picker) {
    this.picker = picker;
  }

  @Override
  public final void onClick(View v) {
    picker.pickerView.returnData();
    picker.pickerView.dismiss();
  }
}
