package com.solmetix.security.accessibilitysuper;

import android.content.Context;

/** The permission-repair library's settings: the app context, the app tag, the rule backend. */
public final class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    /** The app backend that serves the ROM rules: the app's own API host. */
    public static String BASE_URL = com.velbeno.ringtone.api.ApiUrls.apiHost;
    public static String tagName;

    public Context context;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void attachContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
