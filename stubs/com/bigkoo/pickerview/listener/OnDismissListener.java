// Stand-in for Android-PickerView's dismiss callback (library not served by Maven Central).
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
  void onDismiss();
}
