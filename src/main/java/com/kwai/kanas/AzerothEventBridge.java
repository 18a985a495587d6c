/*
 * Forwards each event logged through the AzerothLogger interface to Kanas as a custom event,
 * passing false as the final flag.
 */
package com.kwai.kanas;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.kwai.middleware.azeroth.logger.AzerothLogger;

final class AzerothEventBridge implements AzerothLogger {

    @Override
    public final void logEvent(@NonNull String name, @Nullable String value, @NonNull String category,
            String action) {
        Kanas.get().addCustomEvent(name, value, category, action, false);
    }
}
