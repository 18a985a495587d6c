/*
 * Creates the shared UtilityContext from the application inside runDelayed rather than directly in
 * onCreate, so UtilityContext.instance stays unset until that runnable runs.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;

import com.kwai.app.lifecycle.InitModule;
import com.velbeno.utility.UtilityContext;

public final class UtilityInitModule extends InitModule {
    @Override
    public final void onCreate(final Application app) {
        runDelayed(new Runnable() {
            @Override
            public final void run() {
                UtilityContext.instance = new UtilityContext(app);
            }
        });
    }
}
