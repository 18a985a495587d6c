/*
 * Finish-button handler: it asks the picker view to deliver the current wheel selection, then
 * closes it.
 */
package com.velbeno.ringtone.widget;

import android.view.View;

final class AreaFinishListener implements View.OnClickListener {
  private final AreaPicker picker;

  AreaFinishListener(AreaPicker picker) {
    this.picker = picker;
  }

  @Override
  public final void onClick(View v) {
    picker.pickerView.returnData();
    picker.pickerView.dismiss();
  }
}
