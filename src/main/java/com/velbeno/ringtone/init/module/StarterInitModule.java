/*
 * Hands the application to the ringtone starter when the module's onCreate runs.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;

import com.kwai.app.lifecycle.InitModule;
import com.velbeno.ringtone.starter.RingtoneStarter;

public final class StarterInitModule extends InitModule {
	
	@Override
	public final void onCreate(Application application) {
		RingtoneStarter.start(application);
	}
}
