/*
 * Fills the shared AppContext at startup with the debug flag, version name and code, the
 * application context and the base storage directory.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;

import com.kwai.app.lifecycle.InitModule;
import com.velbeno.ringtone.storage.CacheDirHelper;
import com.velbeno.utility.AppContext;
import com.velbeno.utility.config.DebugConfig;

public final class UtilityInitModule2 extends InitModule {
    @Override
    public final void onCreate(Application application) {
        AppContext.setDebug(DebugConfig.DEBUG);
        AppContext.setVersionInfo(DebugConfig.VERSION_NAME, DebugConfig.VERSION_CODE);
        // The application context is stored, not the Application instance passed in.
        AppContext.setContext(application.getApplicationContext());
        AppContext.setBaseDir(CacheDirHelper.getBaseDir());
    }
}
