// Stand-in for Android-PickerView's time result callback (library not served by Maven Central).
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectListener {
  void onTimeSelect(Date date);
}
