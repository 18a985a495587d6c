/*
 * Clears the area picker's userSelecting flag each time its picker view is dismissed, however it
 * was closed.
 */
package com.velbeno.ringtone.widget;

final class AreaDismissListener implements com.bigkoo.pickerview.listener.OnDismissListener {
  private final AreaPicker picker;

  AreaDismissListener(AreaPicker picker) {
    this.picker = picker;
  }

  @Override
  public final void onDismiss() {
    picker.userSelecting = false;
  }
}
