// Stand-in for Android-PickerView's options result callback (library not served by Maven Central).
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectListener {
  void onOptionsSelect(int options1, int options2);
}
