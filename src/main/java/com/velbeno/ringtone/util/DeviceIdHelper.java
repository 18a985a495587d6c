package com.velbeno.ringtone.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.velbeno.ringtone.Application;

import java.util.UUID;

/**
 * The device id the app reports: the system's Android id, or a random id kept in the app's
 * preferences when the system gives none.
 */
public final class DeviceIdHelper {

    private static final String PREFS = "device_id";
    private static String deviceId;

    private DeviceIdHelper() {
    }

    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            Context context = Application.getAppContext();
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                id = prefs.getString("id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("id", id).apply();
                }
            }
            deviceId = "ANDROID_" + id;
        }
        return deviceId;
    }
}
