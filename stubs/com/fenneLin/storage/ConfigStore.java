// Stand-in for a helper of the YM novel-reader SDK (the SDK is not served and this class is missing
// from the vendored source): written from the calls in com.fenneLin.activityComm.
package com.fenneLin.storage;

import com.fenneLin.adMgr.MTaskItem;
import com.fenneLin.settings.SettingsStore;

/** The SDK's stored switches, kept in SettingsStore; before set-up every switch reads as its default. */
public final class ConfigStore {
    private ConfigStore() {
    }

    public static boolean GetBoolean(String key, boolean defaultValue) {
        return SettingsStore.getBoolean(key, defaultValue);
    }

    public static int GetInt(String key, int defaultValue) {
        return SettingsStore.getInt(key, defaultValue);
    }

    public static long GetLong(String key, long defaultValue) {
        return SettingsStore.getLong(key, defaultValue);
    }

    public static float GetFloat(String key, float defaultValue) {
        return SettingsStore.getFloat(key, defaultValue);
    }

    public static String GetString(String key, String defaultValue) {
        return SettingsStore.getString(key, defaultValue);
    }

    public static void PutInt(String key, int value) {
        SettingsStore.putInt(key, value);
    }

    public static void PutLong(String key, long value) {
        SettingsStore.putLong(key, value);
    }

    public static void clearConfig(String key) {
        SettingsStore.removeKeys(new String[]{key});
    }

    public static SettingsStore.Account getUser() {
        return SettingsStore.getAccount();
    }

    public static MTaskItem getAdTask(int skipType) {
        return SettingsStore.getAdTask(skipType);
    }

    public static void updateAdTask(MTaskItem task) {
        SettingsStore.updateAdTask(task);
    }
}
