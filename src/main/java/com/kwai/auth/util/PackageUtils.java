/*
 * Queries the system PackageManager about installed packages: the signing certificates of any
 * named package, and, for one fixed package name, whether it is installed and which integer
 * version it declares in its manifest meta-data. Each method catches NameNotFoundException and
 * falls back to null, 0 or false instead of throwing.
 */
package com.kwai.auth.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

public final class PackageUtils {

  /**
   * Returns null for an empty name, an unknown package or a null PackageInfo; packageName must not
   * be null, since length() is called on it before anything else.
   */
  public static Signature[] getSignatures(Context context, String packageName) {
    if (packageName.length() != 0) {
      PackageManager packageManager = context.getPackageManager();
      try {
        // Without the GET_SIGNATURES flag the returned PackageInfo leaves its signatures field
        // null.
        PackageInfo packageInfo = packageManager
            .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (packageInfo == null) {
          return null;
        }
        return packageInfo.signatures;
      } catch (PackageManager.NameNotFoundException e) {
      }
    }
    return null;
  }

  // Reads the authorization SDK version the installed Kwai app declares in its manifest meta-data.
  public static int getKwaiApiLevel(Context context) {
    try {
      // metaData is null when the application declares no meta-data at all.
      Bundle metaData = context.getPackageManager().getApplicationInfo("com.smile.gifmaker", PackageManager.GET_META_DATA).metaData;
      if (metaData != null) {
        // A missing key reads as 0, the same value returned when the package is not installed.
        return metaData.getInt("authorizationSdkVersionNumber", 0);
      }
    } catch (PackageManager.NameNotFoundException e) {
    }
    return 0;
  }

  public static boolean isKwaiInstalled(Context context) {
    PackageInfo packageInfo = null;
    try {
      // Flags 0 is enough here, because only whether the lookup throws matters.
      packageInfo = context.getPackageManager().getPackageInfo("com.smile.gifmaker", 0);
    } catch (PackageManager.NameNotFoundException e) {
    }
    return packageInfo != null;
  }
}
