package com.velbeno.upgrade.impl;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Whether an app store on the device can open the given package's page. */
final class PackageValidator {
  private PackageValidator() {}

  static boolean isValid(String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return false;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    return intent.resolveActivity(
        UpgradeEnvironment.contextProvider.getApplication().getPackageManager()) != null;
  }
}
