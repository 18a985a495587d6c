// Stand-in for the Yoda web container SDK: whether a string is a colour Color.parseColor takes.
package com.kwai.yoda.util;

import android.graphics.Color;
import android.text.TextUtils;

public final class ColorValueChecker {
    private ColorValueChecker() {
    }

    public static boolean isValidColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
