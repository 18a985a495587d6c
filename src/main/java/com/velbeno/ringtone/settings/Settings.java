package com.velbeno.ringtone.settings;

import android.content.Context;

/**
 * The app's settings scope: initialised once at start with the application context.
 */
public final class Settings {

    private static Context sContext;

    private Settings() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
