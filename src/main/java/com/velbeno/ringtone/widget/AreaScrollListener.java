package com.velbeno.ringtone.widget;

final class AreaScrollListener implements com.a.a.d.d {
  private final AreaPicker picker;

  AreaScrollListener(AreaPicker picker) {
    this.picker = picker;
  }

  /**
   * pickerView.b() is called only when the index differs from selectedProvince, and it runs before
   * the new index is stored.
   */
  @Override
  public final void a(int currentIndex) {
    final AreaPicker instance = picker;
    if (currentIndex != instance.selectedProvince) {
      instance.pickerView.b(currentIndex);
    }
    instance.selectedProvince = currentIndex;
  }
}
