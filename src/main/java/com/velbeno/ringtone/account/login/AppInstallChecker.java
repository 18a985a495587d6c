/*
 * Checks whether two specific apps are installed, and reads one app's version code, by scanning
 * the installed-package list from the package manager. Each public method fetches a fresh list and
 * walks it linearly, comparing lowercased package names against a lowercase constant, so nothing
 * is cached between calls.
 */
package com.velbeno.ringtone.account.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public final class AppInstallChecker {

    public static boolean isRtAssistInstalled(Context context) {
        return isPackageInstalled(context, "com.solmetix.android.ringtone.rtassist");
    }

    public static boolean isGifmakerInstalled(Context context) {
        return isPackageInstalled(context, "com.smile.gifmaker");
    }

    public static int getRtAssistVersionCode(Context context) {
        List<PackageInfo> e = listInstalledPackages(context);
        if (e != null) {
            for (int i = 0; i < e.size(); ++i) {
                if (e.get(i).packageName.toLowerCase().equals("com.solmetix.android.ringtone.rtassist")) {
                    return e.get(i).versionCode;
                }
            }
        }
        // -1 is returned when the package is absent or the list is null.
        return -1;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        List<PackageInfo> e = listInstalledPackages(context);
        if (e != null) {
            for (int i = 0; i < e.size(); ++i) {
                // Lowercasing only the installed name means callers must pass a lowercase
                // packageName to get a match.
                if (e.get(i).packageName.toLowerCase().equals(packageName)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    private static List<PackageInfo> listInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        // Flags 0 requests basic PackageInfo, which still carries packageName and versionCode.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        return packages;
    }
}
