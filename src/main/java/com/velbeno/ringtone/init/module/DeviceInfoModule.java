/*
 * Fills the static fields of DeviceIds at startup with the device token, the device id and a
 * channel label built from the build's maker and model.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;
import android.os.Build;

import com.kwai.app.lifecycle.InitModule;
import com.velbeno.ringtone.device.DeviceIds;
import com.velbeno.ringtone.util.DeviceIdHelper;
import com.velbeno.utility.utils.DeviceUtils;

public final class DeviceInfoModule extends InitModule {
    @Override
    public final void onCreate(Application application) {
        DeviceIds.deviceToken = DeviceUtils.getDeviceToken(application.getApplicationContext());
        DeviceIds.deviceId = DeviceIdHelper.getDeviceId();
        // For example, a MANUFACTURER of maker and a MODEL of M1 produce maker(M1).
        DeviceIds.deviceChannel = Build.MANUFACTURER + "(" + Build.MODEL + ")";
    }
}
