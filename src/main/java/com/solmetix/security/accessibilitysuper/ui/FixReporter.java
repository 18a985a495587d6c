package com.solmetix.security.accessibilitysuper.ui;

import com.solmetix.security.accessibilitysuper.util.LogUtil;

/** Logs what the repair screen found: how many items it scanned and the overlay state. */
public final class FixReporter {
    private static final FixReporter INSTANCE = new FixReporter();

    public static FixReporter getInstance() {
        return INSTANCE;
    }

    public void onResume() {
        LogUtil.log("FixReporter", "repair screen resumed");
    }

    public void reportScanCount(int count) {
        LogUtil.log("FixReporter", "scanned items: " + count);
    }

    public void reportFloatState(int state) {
        LogUtil.log("FixReporter", "overlay state: " + state);
    }
}
