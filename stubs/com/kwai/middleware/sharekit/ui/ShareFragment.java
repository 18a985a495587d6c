// Stands in for the Kwai ShareKit SDK's headless fragment that starts a share activity for result
// and hands the result to a listener.
package com.kwai.middleware.sharekit.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.kwai.middleware.azeroth.callback.ActivityResultListener;

public class ShareFragment extends Fragment {
  private ActivityResultListener listener;

  public void startForResult(Intent intent, int requestCode, ActivityResultListener listener) {
    this.listener = listener;
    startActivityForResult(intent, requestCode);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (listener != null) {
      listener.onActivityCallback(requestCode, resultCode, data);
    }
  }
}
