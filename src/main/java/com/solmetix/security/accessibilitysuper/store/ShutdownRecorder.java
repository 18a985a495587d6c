package com.solmetix.security.accessibilitysuper.store;

import android.content.Context;

/** Records when the device was shut down. */
public final class ShutdownRecorder {

    public void record(Context context) {
        PreferenceStore.getInstance(context).putLong("last_shutdown_time", System.currentTimeMillis());
    }
}
