/*
 * Follows the first wheel as it scrolls. When the province index changes, it passes that index to
 * the picker view's setSelectOptions and records it as selectedProvince.
 */
package com.velbeno.ringtone.widget;

final class AreaScrollListener implements com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener {
  private final AreaPicker picker;

  AreaScrollListener(AreaPicker picker) {
    this.picker = picker;
  }

  @Override
  public final void onOptionsSelectChanged(int currentIndex) {
    final AreaPicker instance = picker;
    if (currentIndex != instance.selectedProvince) {
      instance.pickerView.setSelectOptions(currentIndex);
    }
    instance.selectedProvince = currentIndex;
  }
}
