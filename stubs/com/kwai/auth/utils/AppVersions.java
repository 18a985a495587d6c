// Stands in for the Kuaishou OpenSDK's version check: the installed Kuaishou app's API level, 0
// when it is not installed.
package com.kwai.auth.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.kwai.auth.AuthContext;

public final class AppVersions {
  private AppVersions() {
  }

  public static int getApiVersion(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(AuthContext.KWAI_PACKAGE, 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      return 0;
    }
  }
}
