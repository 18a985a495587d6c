// Stand-in for the YM novel-reader SDK's settings store (the SDK is not served and this class is
// missing from the vendored source): written from the calls in com.fenneLin.utils.RewardApi.
// Values live for the process; storage.ConfigStore reads the same values.
package com.fenneLin.settings;

import com.fenneLin.adMgr.MTaskItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SettingsStore {
    private static final Map<String, Object> VALUES = new HashMap<String, Object>();
    private static final List<MTaskItem> TASKS = new ArrayList<MTaskItem>();
    private static final Account ACCOUNT = new Account();

    private SettingsStore() {
    }

    /** The reader user: id 0 until an account is saved. */
    public static final class Account {
        private long userId;
        private boolean login;

        public long getUserId() {
            return userId;
        }

        public boolean isLogin() {
            return login;
        }
    }

    public static Account getAccount() {
        return ACCOUNT;
    }

    public static synchronized void saveAccount(long userId, String name, String nickName, String token, String avatar, boolean login) {
        ACCOUNT.userId = userId;
        ACCOUNT.login = login;
    }

    private static synchronized Object get(String key, Object defaultValue) {
        Object v = VALUES.get(key);
        return v != null ? v : defaultValue;
    }

    private static synchronized void put(String key, Object value) {
        VALUES.put(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return (Integer) get(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return (Long) get(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return (Float) get(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return (Boolean) get(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return (String) get(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static void putFloat(String key, float value) {
        put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static synchronized void removeKeys(String[] keys) {
        for (String key : keys) {
            VALUES.remove(key);
        }
    }

    public static void saveConfig(String config) {
        put("config", config);
    }

    public static synchronized void saveTaskList(List<MTaskItem> tasks) {
        TASKS.clear();
        TASKS.addAll(tasks);
    }

    /** The first unfinished task of that skip type, or null. */
    public static synchronized MTaskItem getAdTask(int skipType) {
        for (MTaskItem task : TASKS) {
            if (task.getSkipType() == skipType && task.getComplete() == 0) {
                return task;
            }
        }
        return null;
    }

    /** Puts the task in place of the stored one with its id. */
    public static synchronized void updateAdTask(MTaskItem task) {
        for (int i = 0; i < TASKS.size(); i++) {
            if (TASKS.get(i).getId() == task.getId()) {
                TASKS.set(i, task);
            }
        }
    }
}
