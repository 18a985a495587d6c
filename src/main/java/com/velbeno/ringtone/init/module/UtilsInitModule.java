/*
 * Fills the shared AppContext with the debug flag, the version name and code from UtilityConfig,
 * the application context and the app's root directory.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;

import com.kwai.app.lifecycle.InitModule;
import com.velbeno.ringtone.storage.AppDirectories;
import com.velbeno.utility.AppContext;
import com.velbeno.utility.config.UtilityConfig;

public final class UtilsInitModule extends InitModule {
	
	@Override
	public final void onCreate(Application application) {
		AppContext.setDebug(UtilityConfig.DEBUG);
        AppContext.setVersion(UtilityConfig.VERSION_NAME, UtilityConfig.VERSION_CODE);
		AppContext.setContext(application.getApplicationContext());
		AppContext.setRootDir(AppDirectories.getRootDir());
	}
}
