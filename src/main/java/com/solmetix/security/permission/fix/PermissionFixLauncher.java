/*
 * Entry points that start a permission fix for one permission code. Each public method first calls
 * an AccessibilityHelper hook. When RomChecker.isVivo() is true, it then hands the code, the
 * listener and a forced flag to ManualPermissionFixTaskActivity. Otherwise it builds a
 * RomAdaptation for the code and starts a PermissionGuide with it. The two entry points differ
 * only in the hook they call and the flag they pass, and the non-Vivo path ignores that flag.
 */
package com.solmetix.security.permission.fix;

import android.content.Context;

import com.solmetix.security.accessibilitysuper.core.PermissionGuide;
import com.solmetix.security.accessibilitysuper.core.RomAdaptation;
import com.solmetix.security.accessibilitysuper.cmshow.ManualPermissionFixTaskActivity;
import com.solmetix.security.accessibilitysuper.ui.AccessibilityHelper;
import com.solmetix.security.accessibilitysuper.util.RomChecker;

public final class PermissionFixLauncher {

    /**
     * Holds the guide from the latest startFixTask call that got past construction; each such call
     * replaces it.
     */
    private static PermissionGuide fixTask;

    /**
     * 启动修复任务
     *
     * @param dangerousPermission 敏感权限
     * @param listener            完成监听
     * @param context             上下文
     */
    private static void startFixTask(int dangerousPermission, PermissionGuide.OnFinishListener listener, final Context context) {
        final RomAdaptation romAdaptation = new RomAdaptation();
        // Any exception from adaptation setup, guide construction or startGuide is printed and
        // swallowed, and this method does not report it to the listener.
        try {
            romAdaptation.initAdaptation(dangerousPermission);
            fixTask = new PermissionGuide(context, romAdaptation);
            fixTask.startGuide(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动常规任务
     *
     * @param dangerousPermission 敏感权限
     * @param listener            完成监听
     * @param context             上下文
     */
    public static void launchFix(int dangerousPermission, PermissionGuide.OnFinishListener listener, final Context context) {
        AccessibilityHelper.onFixLaunch();
        if (RomChecker.isVivo()) {
            ManualPermissionFixTaskActivity.start(context, dangerousPermission, listener, false);
        } else {
            startFixTask(dangerousPermission, listener, context);
        }
    }

    /**
     * 启动常规任务
     *
     * @param dangerousPermission 敏感权限
     * @param listener            完成监听
     * @param context             上下文
     */
    public static void launchFixForced(int dangerousPermission, PermissionGuide.OnFinishListener listener, final Context context) {
        AccessibilityHelper.onForcedFixLaunch();
        if (RomChecker.isVivo()) {
            ManualPermissionFixTaskActivity.start(context, dangerousPermission, listener, true);
        } else {
            startFixTask(dangerousPermission, listener, context);
        }
    }
}
