// Stand-in for the Kwai chat SDK's preference helper (com.kwai.chat.sdk.utils.PreferenceUtils).
package com.kwai.chat.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
