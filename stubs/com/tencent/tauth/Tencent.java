// Stand-in for the QQ open SDK entry (not served). A share hands its params to the QQ app
// (com.tencent.mobileqq) as an ACTION_SEND intent for a result; where that app is not installed it
// reports an error to its listener ("QQ is not available"). The result the QQ app sends back is
// reported to the listener: OK as complete, anything else as cancel.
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

  static final int REQUEST_SHARE = 0x5153;

  public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    send(activity, params, listener);
  }

  public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
    send(activity, params, listener);
  }

  private static void send(Activity activity, Bundle params, IUiListener listener) {
    try {
      activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
    } catch (android.content.pm.PackageManager.NameNotFoundException e) {
      unavailable(listener);
      return;
    }
    activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq")
        .putExtras(params), REQUEST_SHARE);
  }

  public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
      IUiListener listener) {
    if (requestCode != REQUEST_SHARE) return false;
    if (listener != null) {
      if (resultCode == Activity.RESULT_OK) listener.onComplete(data);
      else listener.onCancel();
    }
    return true;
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
