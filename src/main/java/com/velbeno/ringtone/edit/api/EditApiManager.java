package com.velbeno.ringtone.edit.api;

import com.velbeno.ringtone.edit.extract2.ExtractBridge;

/**
 * Holds the app's bridge for the edit pages; the app sets {@link #api} at start.
 */
public final class EditApiManager {

    public static ExtractBridge api;

    public static ExtractBridge api() {
        return api;
    }
}
