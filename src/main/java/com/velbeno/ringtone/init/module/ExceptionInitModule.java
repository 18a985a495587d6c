/*
 * Registers four exception handlers with the shared registry when running in the main process;
 * other processes register none.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;

import com.kwai.app.lifecycle.InitModule;
import com.velbeno.app.exception.ExceptionHandlerRegistry;
import com.velbeno.ringtone.exception.CrashExceptionHandler;
import com.velbeno.ringtone.exception.IoExceptionHandler;
import com.velbeno.ringtone.exception.NetworkExceptionHandler;
import com.velbeno.ringtone.exception.TimeoutExceptionHandler;
import com.velbeno.gifshow.push.utils.ProcessUtils;

public final class ExceptionInitModule extends InitModule {
	
	@Override
	public final void onCreate(Application application) {
		if (ProcessUtils.isMainProcess(application)) {
			// A new instance of each handler is created on every onCreate call, registered in the
			// order network, crash, timeout, IO.
			ExceptionHandlerRegistry.register(new NetworkExceptionHandler());
			ExceptionHandlerRegistry.register(new CrashExceptionHandler());
			ExceptionHandlerRegistry.register(new TimeoutExceptionHandler());
			ExceptionHandlerRegistry.register(new IoExceptionHandler());
		}
	}
}
