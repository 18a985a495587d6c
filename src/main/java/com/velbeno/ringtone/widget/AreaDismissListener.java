package com.velbeno.ringtone.widget;

final class AreaDismissListener implements com.a.a.d.c {
  private final AreaPicker picker;

  AreaDismissListener(AreaPicker picker) {
    this.picker = picker;
  }

  /**
   * Resets userSelecting, which AreaOptionsListener sets on each selection.
   */
  @Override
  public final void a() {
    picker.userSelecting = false;
  }
}
