/*
 * Clears the time picker's selecting flag each time its picker view is dismissed.
 */
package com.velbeno.ringtone.widget;

final class TimeDismissListener implements com.bigkoo.pickerview.listener.OnDismissListener {
  private final TimePicker picker;

  TimeDismissListener(TimePicker picker) {
    this.picker = picker;
  }

  @Override
  public final void onDismiss() {
    picker.selecting = false;
  }
}
