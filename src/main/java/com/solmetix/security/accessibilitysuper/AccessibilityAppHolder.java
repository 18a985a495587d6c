package com.solmetix.security.accessibilitysuper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Holds the application context and this app's ApplicationInfo once a client has been created.
 */
public final class AccessibilityAppHolder {
    private static final AccessibilityAppHolder INSTANCE = new AccessibilityAppHolder();
    private Context context;
    private ApplicationInfo appInfo;

    public static AccessibilityAppHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        this.appInfo = context.getApplicationInfo();
        GlobalConfig.getInstance().attachContext(context);
    }

    public Context getContext() {
        return context;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }
}
