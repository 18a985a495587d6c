// Stand-in for the Yoda web container SDK: whether the app is in the foreground.
package com.kwai.yoda.hybrid;

import android.content.Context;

import com.kwai.yoda.YodaBridge;

public final class AppForegroundChecker {
    private AppForegroundChecker() {
    }

    public static boolean isAppForeground(Context context) {
        return YodaBridge.get().isForeground();
    }
}
