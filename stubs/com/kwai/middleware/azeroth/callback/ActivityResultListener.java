// Stands in for the Azeroth SDK's activity result callback.
package com.kwai.middleware.azeroth.callback;

import android.content.Intent;

public interface ActivityResultListener {
  void onActivityCallback(int requestCode, int resultCode, Intent data);
}
