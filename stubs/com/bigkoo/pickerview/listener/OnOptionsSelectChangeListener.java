// Stand-in for Android-PickerView's first-wheel change callback (library not served by Maven Central).
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
  void onOptionsSelectChanged(int options1);
}
