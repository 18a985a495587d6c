package com.solmetix.ringtone.callshow.keepalive;

import com.solmetix.ringtone.callshow.keepalive.jobScheduler.CMJobService;
import com.solmetix.ringtone.callshow.keepalive.onepixel.OnepxReceiver;
import com.solmetix.ringtone.callshow.monitor.PhoneStatusHandler;

/**
 * Keeps the call monitor alive: the one-pixel activity while the screen is off and a periodic job
 * that wakes the process.
 */
public final class KeepAliveHelper {
    private static KeepAliveConfig config;

    public static void applyConfig(KeepAliveConfig newConfig) {
        if (config != null) {
            OnepxReceiver.unregisterScreenReceiver(config);
        }
        config = newConfig;
        OnepxReceiver.registerScreenReceiver(config);
        CMJobService.scheduleJob(config.context);
    }

    /** Restarts the monitor (after permissions changed) and re-applies the last config. */
    public static void restart() {
        if (config == null) {
            return;
        }
        PhoneStatusHandler.startMonitorService(false);
        applyConfig(config);
    }
}
