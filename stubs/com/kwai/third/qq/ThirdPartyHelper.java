// Stands in for the Kwai third-party glue's QQ helper: whether QQ is installed and the QQ SDK
// instance for the app (placeholder app id).
package com.kwai.third.qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.tauth.Tencent;

public final class ThirdPartyHelper {
  private ThirdPartyHelper() {
  }

  public static boolean isQQAvailable(Context context, boolean firstCheck) {
    try {
      context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static Tencent getTencent(Activity activity) {
    return Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
  }
}
