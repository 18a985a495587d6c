/*
 * Checks installed apps by scanning the full package list from the PackageManager for an exact
 * package-name match. Two public checks use a shared boolean helper. The version-code lookup
 * repeats the same scan and returns the version of the first match.
 */
package com.velbeno.ringtone.account.login;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public final class PackageChecker {
    public static boolean isRtAssistInstalled(Context context) {
        return isPackageInstalled(context, "com.solmetix.android.ringtone.rtassist");
    }

    public static boolean isGifmakerInstalled(Context context) {
        return isPackageInstalled(context, "com.smile.gifmaker");
    }

    public static int getRtAssistVersionCode(Context context) {
        List<PackageInfo> packages;
        int index;
        if ((packages = listInstalledPackages(context)) != null) {
            for(index = 0; index < packages.size(); ++index) {
                // Installed names are lowercased before comparing, so a target name holding
                // capitals would never match.
                if (packages.get(index).packageName.toLowerCase().equals("com.solmetix.android.ringtone.rtassist")) {
                    return packages.get(index).versionCode;
                }
            }
        }

        // -1 means the list was null or no package matched.
        return -1;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        List<PackageInfo> packages;
        if ((packages = listInstalledPackages(context)) != null) {
            for(int index = 0; index < packages.size(); ++index) {
                if (packages.get(index).packageName.toLowerCase().equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static List<PackageInfo> listInstalledPackages(Context context) {
        // Flags 0 asks for basic PackageInfo for every package visible to this app.
        return context.getPackageManager().getInstalledPackages(0);
    }
}
