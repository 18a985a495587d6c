// Stand-in for Android-PickerView's custom layout callback (library not served by Maven Central).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
  void customLayout(View v);
}
