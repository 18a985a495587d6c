/*
 * Keeps a single RingtoneEditService in a static field. setService replaces it, and getService
 * throws NullPointerException until a service has been set.
 */
package com.velbeno.ringtone.edit.service;

import android.support.annotation.NonNull;

import java.util.Objects;

/**
 * Singleton pattern. A holder hold the instance of {@link RingtoneEditService}.
 */
public final class RingtoneEditServiceHolder {

    private static RingtoneEditService service;

    public static void setService(@NonNull RingtoneEditService service) {
        RingtoneEditServiceHolder.service = service;
    }

    @NonNull
    public static RingtoneEditService getService() {
        return Objects.requireNonNull(service);
    }
}
