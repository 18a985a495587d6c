/*
 * Calls Bugly to check for upgrades, report a caught exception and set the user id, printing any
 * Throwable instead of passing it on.
 */
package com.kwai.log.biz.bugly;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

public final class BuglyHelper {
    public static String userId;

    public static void checkUpgrade() {
        try {
            Beta.checkUpgrade(false, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportException(Throwable e) {
        try {
            CrashReport.postCatchedException(e);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void setUserId(String userId) {
        try {
            // Stored before the Bugly call, so the static field keeps the id even if that call
            // throws.
            BuglyHelper.userId = userId;
            Bugly.setUserId(Bugly.applicationContext, userId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
