// Stand-in for the QQ open SDK entry (not served). There is no QQ app or server here: a share
// reports an error to its listener ("QQ is not available"); result intents are ignored.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
  private Tencent() {}

  public static Tencent createInstance(String appId, Context context) {
    return new Tencent();
  }

  public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    unavailable(listener);
  }

  public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
    unavailable(listener);
  }

  public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
      IUiListener listener) {
    return false;
  }

  public static boolean handleResultData(Intent data, IUiListener listener) {
    return false;
  }

  private static void unavailable(IUiListener listener) {
    if (listener != null) {
      listener.onError(new UiError(-1, "QQ is not available", null));
    }
  }
}
