package com.velbeno.ringtone.widget;

final class TimeDismissListener implements com.a.a.d.c {
  private final TimePicker picker;

  TimeDismissListener(TimePicker picker) {
    this.picker = picker;
  }

  /**
   * Resets the selecting flag that TimeSelectAdapter sets.
   */
  @Override
  public final void a() {
    picker.selecting = false;
  }
}
