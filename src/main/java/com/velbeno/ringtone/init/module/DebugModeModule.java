/*
 * Picks the API environment from the stored debugMode flag, then rebuilds the three API services
 * and initializes the data layer. A failure while reading the flag is printed and treated as
 * false. The service resets run after switchEnvironment, so the rebuilt services see the chosen
 * environment.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;

import com.velbeno.ringtone.PreferenceHelper;
import com.kwai.app.lifecycle.InitModule;
import com.velbeno.ringtone.api.ApiServices;
import com.velbeno.ringtone.api.ApiHosts;
import com.velbeno.ringtone.api.ApiUrls;
import com.velbeno.ringtone.data.DataInitHelper;

public final class DebugModeModule extends InitModule {
    @Override
    public final void onCreate(final Application application) {
        super.onCreate(application);
        boolean isDebug = false;
        try {
            isDebug = PreferenceHelper.INSTANCE.getBoolean("debugMode");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ApiUrls.switchEnvironment(isDebug);

        ApiServices.INSTANCE.resetApiService();
        ApiServices.INSTANCE.resetIdApiService();
        ApiServices.INSTANCE.resetPushApiService();

        DataInitHelper.init(com.velbeno.ringtone.Application.getAppContext());
    }
}
