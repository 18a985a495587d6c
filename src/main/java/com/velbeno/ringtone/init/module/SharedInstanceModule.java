package com.velbeno.ringtone.init.module;

import android.app.Application;

import com.kwai.app.lifecycle.InitModule;
import com.shared.core.SharedInstance;

public final class SharedInstanceModule extends InitModule {
    private static SharedInstance sSharedInstance;

    @Override
    public final void onCreate(Application application) {
        sSharedInstance = SharedInstance.INSTANCE;
    }
}
