package com.solmetix.ringtone.callshow;

import android.content.Context;

/**
 * What the app's screens call: start call show and switch it on or off. The work is done by
 * CallShowManager; this keeps the application context it was started with.
 */
public final class CallShowApp {
    public static Context instance;

    /** Starts the call monitor and keep-alive with the application context, and fetches the ROM repair rules. */
    public static void init() {
        instance = com.velbeno.ringtone.Application.getAppContext();
        CallShowManager.start(instance, instance.getPackageName());
        CallShowManager.triggerAdaptation();
    }

    /** Starts call show the first time anything needs it. */
    public static void prepareCallShow() {
        if (CallShowManager.context == null) {
            init();
        }
    }

    public static void setCallShowEnabled(boolean enabled) {
        prepareCallShow();
        CallShowManager.setEnabled(enabled);
    }

    public static boolean isCallShowEnabled() {
        prepareCallShow();
        return CallShowManager.isEnabled();
    }
}
