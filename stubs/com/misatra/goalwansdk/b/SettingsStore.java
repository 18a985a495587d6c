// Stand-in for a helper of the GoalWan game-centre SDK whose class is missing from the vendored
// source (the SDK is not served): written from the calls in MisaTraActivity/GWManager.
package com.misatra.goalwansdk.b;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences file. */
public final class SettingsStore {
    public static SettingsStore instance;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public SettingsStore(Context context) {
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("gw_settings", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
}
