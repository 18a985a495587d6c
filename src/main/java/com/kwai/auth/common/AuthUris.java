package com.kwai.auth.common;

import android.content.Context;

public final class AuthUris {

    /**
     * The scheme is the app's package name, followed by ://login/result.
     */
    public static String getResultUri(Context context) {
        return context.getPackageName() + "://login/result";
    }
}
