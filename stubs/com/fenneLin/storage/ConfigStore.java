// Stand-in for a helper of the YM novel-reader SDK (the SDK is not served and this class is missing
// from the vendored source): written from the calls in com.fenneLin.activityComm.
package com.fenneLin.storage;

import android.content.Context;

import com.fenneLin.core.AppConfig;

/** The SDK's stored switches; before set-up every switch reads as its default. */
public final class ConfigStore {
    private ConfigStore() {
    }

    public static boolean GetBoolean(String key, boolean defaultValue) {
        Context context = AppConfig.getApplicationContext();
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences("ym_config", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
