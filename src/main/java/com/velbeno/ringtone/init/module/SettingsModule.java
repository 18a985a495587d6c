/*
 * Passes the Application to Settings.init during startup; it does nothing else.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;

import com.kwai.app.lifecycle.InitModule;
import com.velbeno.ringtone.settings.Settings;

public final class SettingsModule extends InitModule {
    @Override
    public final void onCreate(Application application) {
        Settings.init(application);
    }
}
