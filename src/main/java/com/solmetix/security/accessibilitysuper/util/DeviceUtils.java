/*
 * Identifies the device vendor and ROM version from android.os.Build fields, the first line of
 * /proc/version and system properties read through SystemPropUtils. getVersionInfo fills a
 * four-slot array (kernel version, Android release, model, display build id), and the Huawei and
 * Oppo X9007 checks read the model from slot 2. The ColorOS and Vivo ROM checks parse version
 * strings from system properties and return false on any shape they do not expect. Only the
 * lowercased manufacturer is captured once, at class load; every other check reads its sources
 * afresh on each call.
 */
package com.solmetix.security.accessibilitysuper.util;

import android.os.Build;
import android.text.TextUtils;

import com.solmetix.security.accessibilitysuper.util.rom.SystemPropUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceUtils {

    /**
     * Captured once when the class loads and read only by isSamsung; the other vendor checks read
     * Build fields on each call.
     */
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase();

    /**
     * Check if is samsung smart phone
     */
    public static boolean isSamsung() {
        return manufacturer.contains("samsung");
    }

    public static String[] getVersionInfo(){
        // Every slot starts as the literal text "null", so callers can call string methods on any
        // element without a null check.
        String[] versionInfo = {"null", "null", "null", "null"};
        try {
            FileReader fr = new FileReader("/proc/version");
            BufferedReader br = new BufferedReader(fr, 8192);
            // In the usual "Linux version X ..." form the third whitespace-separated token is the
            // kernel version. If the file is unreadable or empty, the exception also skips the
            // Build assignments below, so all four slots stay "null".
            String[] splitted = br.readLine().split("\\s+");
            if (splitted.length > 2) {
                versionInfo[0] = splitted[2];
            }
            br.close();
            versionInfo[1] = Build.VERSION.RELEASE;
            versionInfo[2] = Build.MODEL;
            versionInfo[3] = android.os.Build.DISPLAY;
        } catch (Exception e) {

        }
        return versionInfo;
    }

    /**
     * Check if smart phone is huawei
     */
    public static boolean isHuawei() {
        String lowerBrand = Build.MANUFACTURER.toLowerCase();
        // Matches when the model contains huawei or the manufacturer equals huawei ignoring case;
        // the catch falls back to a substring test on the manufacturer.
        try {
            if (getVersionInfo()[2].toLowerCase().contains("huawei") || "huawei".equalsIgnoreCase(lowerBrand))
                return true;
        } catch (Exception e) {
            return lowerBrand.contains("huawei");
        }
        return false;
    }

    /**
     * Check if smart phone is Oppo
     */
    public static boolean isOppo() {
        return Build.BRAND.toLowerCase().contains("oppo");
    }

    /**
     * Check if smart phone is an Oppo X9007
     */
    public static boolean isOppoX9007() {
        String[] versionInfo = getVersionInfo();
        if (versionInfo == null || versionInfo.length < 3) {
            return false;
        }
        // Slot 2 holds Build.MODEL, so an Oppo-branded device whose model name contains x9007 in
        // any case matches.
        return isOppo() && versionInfo[2].toLowerCase().contains("x9007");
    }

    /**
     * Check if smart phone is Vivo
     */
    public static boolean isVivo(){
        return Build.BRAND.toLowerCase().contains("vivo");
    }

    /**
     * 判断是否colorOs3.0+的OPPO手机
     */
    public static boolean isColorOs3() {
        // The property is expected to look like "V3.0.0"; when it is absent the default
        // placeholder fails the leading-v test below and gives false.
        String oppoRomVersion = SystemPropUtils.get("ro.build.version.opporom", "unkonw");
        String systemPlatform = Build.BRAND;
        if (oppoRomVersion != null && systemPlatform != null) {
            if (!systemPlatform.toLowerCase().equalsIgnoreCase("oppo")) {
                return false;
            }
            String[] temp = oppoRomVersion.split("\\.");
            if (temp.length >= 1) {
                String colorOsVers = temp[0];
                if (!colorOsVers.toLowerCase().startsWith("v")) {
                    return false;
                }
                if (colorOsVers.length() < 2) {
                    return false;
                }
                // Drops the leading v: "V3.0.0" splits to "V3", leaving "3", which parses to 3 and
                // passes; "V2.1" yields 2 and fails; a non-numeric rest such as "V3a" returns
                // false through the catch.
                colorOsVers = colorOsVers.substring(1, colorOsVers.length());
                int colorOsVernum;
                try {
                    colorOsVernum = Integer.parseInt(colorOsVers);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return colorOsVernum >= 3;
            }
            return false;
        }
        return false;
    }

    public static boolean isVivoRomAtLeast25() {
        try {
            String vivoRomVersion = SystemPropUtils.get("ro.vivo.rom.version", "unkonw");
            String systemPlatform = Build.BRAND;
            if (vivoRomVersion != null && systemPlatform != null) {
                if (!systemPlatform.toLowerCase().equalsIgnoreCase("vivo")) {
                    return false;
                }
                // Expected shape is rom_<major>.<minor>: "rom_2.5" splits into "rom" and "2.5",
                // and "2.5" then splits into 2 and 5.
                String[] romParts = vivoRomVersion.split("\\_");

                if ((romParts.length >= 2)) {
                    String romPart = romParts[0];
                    if (!romPart.toLowerCase().startsWith("rom")) {
                        return false;
                    }
                    romPart = romParts[1];//真正的rom版本号
                    String[] versionParts = romPart.split("\\.");
                    if (versionParts.length < 2) {
                        return false;
                    }
                    try {
                        int mainVer = Integer.parseInt(versionParts[0]);
                        int subVer = Integer.parseInt(versionParts[1]);
                        // True for any major above 2, or major 2 with minor at least 5: 3.0 and
                        // 2.5 pass, while 2.4 and 1.9 fail.
                        return mainVer >= 2 && (mainVer != 2 || subVer >= 5);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;//解析失败，认为没有达到2.5
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMeizu(){
        String manufacturer = Build.BRAND;
        // Compares the whole lowercased brand, unlike the substring tests used for Oppo and Vivo.
        return manufacturer != null && manufacturer.toLowerCase().equals("meizu");
    }

    public static boolean isEmotionUi() {
        // TextUtils.equals tolerates null, so an unknown ROM name simply gives false.
        return TextUtils.equals(RomInfoProvider.getRomName(), "EmotionUI");
    }

}
