/*
 * Click handler for the date picker's cancel button; it dismisses the helper's picker without
 * reporting a date to the listener.
 */
package com.velbeno.ringtone.widget;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
  private final DatePickerHelper helper;

  CancelClickListener(DatePickerHelper helper) {
    this.helper = helper;
  }

  @Override
  public final void onClick(View v) {
    DatePickerHelper helper = this.helper;
    helper.picker.dismiss();
  }
}
