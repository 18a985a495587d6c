/*
 * Declares one repair method per permission step, each taking the ActionStep that describes it,
 * plus stop(). OneKeyRepairController picks which method to call from the step's code, and
 * RepairScheduler implements them.
 */
package com.solmetix.security.accessibilitysuper.onekeyfixpermissions;

import com.solmetix.security.accessibilitysuper.adaptation.action.ActionStep;

/**
 * 用于定义如何修复指定权限的接口
 */
public interface PermissionRepairActions {

    void fixDrawOverlay(ActionStep permissionSpec);

    void fixStorageAccess(ActionStep permissionSpec);

    void fixUsageAccess(ActionStep permissionSpec);

    void fixNotification(ActionStep permissionSpec);

    void fixBatteryOptimization(ActionStep permissionSpec);

    void fixBackgroundStart(ActionStep permissionSpec);

    void fixAutoStart(ActionStep permissionSpec);

    void fixLockScreen(ActionStep permissionSpec);

    void fixBackgroundLocation(ActionStep permissionSpec);

    void fixInstallUnknownApps(ActionStep permissionSpec);

    void fixPopupWindow(ActionStep permissionSpec);

    void fixRunInBackground(ActionStep permissionSpec);

    /**
     * The controller calls this from its own stop(), and on the vivo branch of finishRepair.
     */
    void stop();

}
