package com.solmetix.security.accessibilitysuper.adaptation;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.solmetix.security.accessibilitysuper.util.rom.SystemPropUtils;

/** The device facts the rule backend matches rules on, as form parameters. */
public final class DeviceInfo2 {
    private static DeviceInfo2 instance;
    private final String packageName;

    private DeviceInfo2(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized DeviceInfo2 getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo2(context);
        }
        return instance;
    }

    /** brand, model, sdk, ROM display id and package, ending with the key of the rule version. */
    public String getDeviceParams() {
        return "brand=" + Uri.encode(Build.BRAND) + "&model=" + Uri.encode(Build.MODEL)
                + "&sdk=" + Build.VERSION.SDK_INT + "&rom=" + Uri.encode(SystemPropUtils.get("ro.build.display.id"))
                + "&pkg=" + Uri.encode(packageName) + "&version=";
    }
}
