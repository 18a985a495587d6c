// Stand-in for Android-PickerView's wheel item interface (library not served by Maven Central).
package com.contrarywind.interfaces;

public interface IPickerViewData {
  String getPickerViewText();
}
