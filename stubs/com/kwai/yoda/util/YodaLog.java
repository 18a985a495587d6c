// Stand-in for the Yoda web container SDK: its debug log.
package com.kwai.yoda.util;

import android.util.Log;

public final class YodaLog {
    private YodaLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
