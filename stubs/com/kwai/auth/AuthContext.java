// Stands in for the Kuaishou OpenSDK's context: the app context, the result callback and whether
// the Kuaishou app is installed.
package com.kwai.auth;

import android.content.Context;
import android.content.pm.PackageManager;

public class AuthContext {
  public static final String KWAI_PACKAGE = "com.smile.gifmaker";

  public final Context context;
  public AuthCallback callback;

  public AuthContext(Context context) {
    this.context = context;
  }

  public boolean isAppInstalled() {
    try {
      context.getPackageManager().getPackageInfo(KWAI_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public void loadAppInfo() {
  }
}
