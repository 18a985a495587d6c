/*
 * In the main process only, installs ToastDisplay as the Toaster handler at application create.
 * Other processes keep whatever handler Toaster already has.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;

import com.kwai.app.lifecycle.InitModule;
import com.kwai.app.toast.Toaster;
import com.velbeno.ringtone.toast.ToastDisplay;
import com.velbeno.utility.utils.DeviceUtils;

public final class ProcessGuardModule extends InitModule {
    @Override
    public final void onCreate(final Application application) {
        if (DeviceUtils.isMainProcess(application)) {
            Toaster.setHandler(new ToastDisplay());
        }
    }
}
