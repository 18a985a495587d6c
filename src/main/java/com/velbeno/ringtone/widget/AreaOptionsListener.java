/*
 * Receives the confirmed province and city wheel indices and looks up that city's code. It takes
 * the labels after '#' from the province and the city, turns a "--" label into an empty string,
 * and reports all three values to the picker's AreaSelectListener.
 */
package com.velbeno.ringtone.widget;

final class AreaOptionsListener implements com.bigkoo.pickerview.listener.OnOptionsSelectListener {
  private final AreaPicker picker;

  AreaOptionsListener(AreaPicker picker) {
    this.picker = picker;
  }

  @Override
  public final void onOptionsSelect(int options1, int options2) {
    // AreaDismissListener sets this flag back to false when the picker closes.
    picker.userSelecting = true;
    String areaId = picker.cities.get(options1).get(options2).code;
    String item1 = picker.provinces.get(options1).displayText.split("#")[1];
    String item2 = picker.cities.get(options1).get(options2).displayText.split("#")[1];
    if (item1.equals("--")) item1 = "";
    if (item2.equals("--")) item2 = "";
    picker.listener.onAreaSelected(areaId, item1, item2);
  }
}
