/*
 * Click handler for the confirm button: returnData comes before dismiss so the picker reports its
 * current date to PickerDateBridge first.
 */
package com.velbeno.ringtone.widget;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
  private final DatePickerHelper helper;

  FinishClickListener(DatePickerHelper helper) {
    this.helper = helper;
  }

  @Override
  public final void onClick(View v) {
    DatePickerHelper helper = this.helper;
    helper.picker.returnData();
    helper.picker.dismiss();
  }
}
