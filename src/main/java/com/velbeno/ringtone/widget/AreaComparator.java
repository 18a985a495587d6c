/*
 * Orders area picker items by the part of their display text before the first '#'. One shared
 * stateless instance serves all sorts.
 */
package com.velbeno.ringtone.widget;

import java.util.Comparator;

final class AreaComparator implements Comparator {
  static final Comparator INSTANCE = new AreaComparator();

  private AreaComparator() {}

  @Override
  public final int compare(Object obj1, Object obj2) {
    AreaPicker.AreaPickerItem item1 = (AreaPicker.AreaPickerItem) obj1;
    AreaPicker.AreaPickerItem item2 = (AreaPicker.AreaPickerItem) obj2;
    // Only the sort key is compared, so two items with the same key but different labels compare
    // as equal.
    return item1.displayText.split("#")[0].compareTo(item2.displayText.split("#")[0]);
  }
}
