package com.solmetix.security.accessibilitysuper.util.system;

import android.content.Context;
import android.view.View;

/** System-UI flags for full-screen overlay windows. */
public final class SystemUiUtils {

    public static int getSystemUiVisibility(Context context) {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
    }
}
