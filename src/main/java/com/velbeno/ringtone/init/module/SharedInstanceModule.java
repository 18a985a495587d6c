package com.velbeno.ringtone.init.module;

import android.app.Application;

import com.kwai.app.lifecycle.InitModule;
import com.shared.core.SharedInstance;
import com.solmetix.ringtone.callshow.CallShowApp;

public final class SharedInstanceModule extends InitModule {
    private static SharedInstance sSharedInstance;

    @Override
    public final void onCreate(Application application) {
        sSharedInstance = SharedInstance.INSTANCE;
        // Call show keeps the application context as its shared instance and starts its call monitor.
        CallShowApp.init();
    }
}
