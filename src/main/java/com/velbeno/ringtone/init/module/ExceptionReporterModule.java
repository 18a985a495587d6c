/*
 * Registers four error handlers with the shared ErrorReporter during startup, but only in the main
 * process; other processes register none.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;

import com.kwai.app.lifecycle.InitModule;
import com.velbeno.app.error.ErrorReporter;
import com.velbeno.ringtone.exception.ApiErrorHandler;
import com.velbeno.ringtone.exception.AuthErrorHandler;
import com.velbeno.ringtone.exception.NetworkErrorHandler;
import com.velbeno.ringtone.exception.ServiceErrorHandler;
import com.velbeno.utility.utils.DeviceUtils;

public final class ExceptionReporterModule extends InitModule {
    @Override
    public final void onCreate(Application application) {
        if (DeviceUtils.isMainProcess(application)) {
            // Handlers are added in a fixed order: auth, then network, then API, then service.
            ErrorReporter.addHandler(new AuthErrorHandler());
            ErrorReporter.addHandler(new NetworkErrorHandler());
            ErrorReporter.addHandler(new ApiErrorHandler());
            ErrorReporter.addHandler(new ServiceErrorHandler());
        }
    }
}
