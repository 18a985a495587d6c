// Stand-in for a helper of the GoalWan game-centre SDK whose class is missing from the vendored
// source (the SDK is not served): written from the calls in MisaTraActivity/GWManager.
package com.misatra.goalwansdk.util;

import android.content.Context;
import android.view.View;

public final class BarUtil {
    private BarUtil() {
    }

    /** The coloured strip put under a translucent status bar. */
    public static class StatusBarView extends View {
        public StatusBarView(Context context) {
            super(context);
        }
    }
}
