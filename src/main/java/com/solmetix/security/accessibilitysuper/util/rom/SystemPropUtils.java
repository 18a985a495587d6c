package com.solmetix.security.accessibilitysuper.util.rom;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.lang.reflect.Method;

/** Reads system properties (android.os.SystemProperties through reflection) and app versions. */
public final class SystemPropUtils {

    /** The property's value, or "" when it is unset or can't be read. */
    public static String get(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class, String.class);
            Object v = m.invoke(null, key, "");
            return v == null ? "" : (String) v;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The property's value, or def when it is unset. */
    public static String get(String key, String def) {
        String v = get(key);
        return v.isEmpty() ? def : v;
    }

    /** The installed version code of a package, or -1 when it isn't installed. */
    public static int getAppVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Throwable e) {
            return -1;
        }
    }
}
