package com.solmetix.security.accessibilitysuper.store;

import android.content.Context;
import android.content.SharedPreferences;

/** Versions of the downloaded ROM rules. */
public final class RuleVersionStore {
    private static RuleVersionStore instance;
    private final SharedPreferences prefs;

    private RuleVersionStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("permission_rule_version", Context.MODE_PRIVATE);
    }

    public static synchronized RuleVersionStore getInstance(Context context) {
        if (instance == null) {
            instance = new RuleVersionStore(context);
        }
        return instance;
    }

    /** Version of the rule zip. */
    public int getVersion() {
        return getInt("zip_version", 0);
    }

    public void setVersion(int version) {
        putInt("zip_version", version);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
