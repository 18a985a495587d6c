/*
 * Holds the app Application for the design library's border style; the class declares no methods
 * of its own.
 */
package com.velbeno.ringtone.init.module;

import com.velbeno.gifshow.design.DesignConfig;
import com.velbeno.ringtone.Application;

final class DesignContextProvider implements DesignConfig.BorderStyle {
    private final Application application;

    DesignContextProvider(Application application) {
        this.application = application;
    }
}
