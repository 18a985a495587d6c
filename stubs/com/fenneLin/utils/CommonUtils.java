// Stand-in for a helper of the YM novel-reader SDK (the SDK is not served and this class is missing
// from the vendored source): written from the calls in com.fenneLin.activityComm.
package com.fenneLin.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public final class CommonUtils {
    private CommonUtils() {
    }

    /** Colours the status bar and picks dark icons on a light bar. */
    public static void setStatusBarMode(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        activity.getWindow().setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(luminance > 0.5 ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static int dip2px(int dip) {
        return Math.round(dip * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    /** Whether the time (ms) falls on today's date. */
    public static boolean IsSameDay(long time) {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd");
        return day.format(new java.util.Date(time)).equals(day.format(new java.util.Date()));
    }

    /** The query's parameters (a=1&b=2), decoded, by name. */
    @SuppressWarnings("deprecation")
    public static android.os.Bundle decodeUrl(String query) {
        android.os.Bundle params = new android.os.Bundle();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.putString(java.net.URLDecoder.decode(pair.substring(0, eq)), java.net.URLDecoder.decode(pair.substring(eq + 1)));
        }
        return params;
    }

    /** The drawable tinted with the colour. */
    public static Drawable getDrawable(Drawable drawable, int color) {
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return tinted;
    }
}
