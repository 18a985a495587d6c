/*
 * Wraps the crash-reporting library's init, caught-exception reporting and user-id calls, catching
 * and printing any Throwable each one raises so reporting problems never reach the caller.
 * setUserId remembers the id in a static field, so an id set before init is applied again when
 * init runs.
 */
package com.velbeno.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.velbeno.ringtone.Application;

public class Bugly {
    private final static String TAG = "Bugly";
    /**
     * Last id given to setUserId; init reapplies it only when it is non-null and non-empty.
     */
    private static String mUserId;


    public static void init(Context context) {
        try {
            com.tencent.bugly.Bugly.init(context, "BUGLY_APP_ID", false);
            if (mUserId != null && !mUserId.isEmpty()) {
                setUserId(mUserId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void postCatchedException(Throwable throwable) {
        try {
            CrashReport.postCatchedException(throwable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setUserId(String userId) {
        try {
            // Stored before the library call so the id is kept for a later init even if this call
            // throws.
            mUserId = userId;
            // Uses the application context rather than a passed one, so this can be called before
            // or without init.
            CrashReport.setUserId(Application.getAppContext(), userId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
