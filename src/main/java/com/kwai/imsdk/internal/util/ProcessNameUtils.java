/*
 * Finds the current process's name by matching its pid against ActivityManager's running-process
 * list. A name that is found is kept in a static field and returned on later calls without another
 * lookup. A null result, from a missing service, no matching entry or any exception, is not
 * cached, so the lookup runs again next time.
 */
package com.kwai.imsdk.internal.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public final class ProcessNameUtils {

    private static String cachedProcessName;

    public static String getProcessName(Context context) {
        // An empty cached name counts as absent and triggers a fresh lookup.
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : runningApps) {
                    if (appProcess.pid == pid) {
                        cachedProcessName = appProcess.processName;
                        return appProcess.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
