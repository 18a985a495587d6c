// Stand-in for the Yoda web container SDK: reports offline-package outcomes to the log.
package com.kwai.yoda.logger;

import com.kwai.yoda.util.YodaLog;

import java.util.List;

public final class HybridLogger {
    private HybridLogger() {
    }

    public static void reportHybridList(List<HybridLoadParams.HybridRecord> records) {
        YodaLog.log("HybridLogger", String.valueOf(records));
    }
}
