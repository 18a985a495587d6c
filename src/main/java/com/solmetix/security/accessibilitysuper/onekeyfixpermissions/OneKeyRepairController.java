/*
 * Walks a list of ActionStep entries one at a time. It asks a RepairStepChecker which steps to
 * skip and hands each remaining step to a RepairScheduler, choosing the scheduler method by the
 * step's numeric code. The scheduler reports poll results through an inner RepairCallback, which
 * this controller forwards to the checker as a boolean. The index field is the shared cursor:
 * repairNext consumes the step at it and moves it on, and finishRepair either calls repairNext
 * again or closes the run once the cursor reaches the end.
 */
package com.solmetix.security.accessibilitysuper.onekeyfixpermissions;

import android.app.Activity;

import com.solmetix.security.accessibilitysuper.adaptation.action.ActionStep;
import com.solmetix.security.accessibilitysuper.ui.GuideOverlayManager;
import com.solmetix.security.accessibilitysuper.ui.OneKeyPermissionActivity;
import com.solmetix.security.accessibilitysuper.util.AndroidUtils;
import com.solmetix.security.accessibilitysuper.util.PermissionChecker;
import com.solmetix.security.accessibilitysuper.util.RomChecker;
import com.solmetix.security.accessibilitysuper.util.rom.VivoPermissionUtils;

import java.util.Iterator;
import java.util.List;

public final class OneKeyRepairController {

    /**
     * Cursor into permissions for the next step. repairNext wraps it to 0, and it may equal the
     * list size, which finishRepair treats as the end of the run.
     */
    private int index = 0;
    /**
     * The inner RepairCallback reads this field when it is called, not when it is built, so it may
     * still be null; every use here checks it first.
     */
    RepairStepChecker callback;
    private Activity activity;
    private List<ActionStep> permissions;
    private PermissionRepairActions actions;

    public OneKeyRepairController(Activity activity, List<ActionStep> permissionSpecs,
                                  RepairStepChecker callback) {
        this.activity = activity;
        this.permissions = permissionSpecs;

        // Turns the scheduler's raw check value into a boolean. Only 3 counts as true, the same
        // value repairNext treats as already granted.
        RepairScheduler.RepairCallback callback2 = new RepairScheduler.RepairCallback() {
            @Override
            public final void onRepairResult(int code, int result) {
                    if (OneKeyRepairController.this.callback != null) {
                            OneKeyRepairController.this.callback.onRepairResult(code, result == 3);
                    }


            }
        };
        // Building the scheduler starts its one-second polling timer at once; stop() is what
        // cancels it.
        this.actions = new RepairScheduler(this.activity, OneKeyPermissionActivity.class, callback2);

        this.callback = callback;
    }

    public final void stop() {
        if (actions != null) {
            actions.stop();
        }
    }

    public final void repairNext() {
        ActionStep permissionSpec;
        // The overlay step number is 1-based, so it is taken from index before any wrap or skip
        // changes index.
        GuideOverlayManager.getInstance().setCurrentStep(index + 1);
        if (permissions == null) {
            permissionSpec = null;
        } else {
            // A cursor left at the end of an earlier pass restarts at the first step.
            if (index == permissions.size()) {
                index = 0;
            }

            int size = permissions.size();
            if (size == 0) {
                permissionSpec = null;
            } else {
                permissionSpec = permissions.get(index);
                // Skips the steps the checker rejects, wrapping around, and checked caps the
                // search at one lap. Example: with three entries, all skipped, and index 0,
                // checked becomes 1 and 2 while index moves to 1 and then 2; checked then reaches
                // 3 and the step becomes null.
                if (callback != null) {
                    int checked = 0;
                    while (callback.shouldSkip(permissionSpec.index) && index < permissions.size()) {
                        if (++checked >= size) {
                            permissionSpec = null;
                            break;
                        }
                        index++;
                        if (index == permissions.size()) {
                            index = 0;
                        }
                        permissionSpec = permissions.get(index);
                    }
                }
            }
        }
        // Null means the list is null or empty, or every step was skipped; index is left where it
        // is.
        if (permissionSpec == null) {
            return;
        }
        int i = permissionSpec.index;
        int repairState = 0;
        if (actions != null) {
            // Finds the first entry whose code equals i. That is the chosen step itself, unless an
            // earlier entry has the same code.
            List<ActionStep> list = permissions;
            ActionStep permissionSpec2 = null;
            if (list != null) {
                Iterator<ActionStep> it = permissions.iterator();
                while (true) {
                    if (it.hasNext()) {
                        ActionStep permissionSpec3 = it.next();
                        if (permissionSpec3.index == i) {
                            permissionSpec2 = permissionSpec3;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }



            // A result of 3 means no settings page is needed. OneKeyPermissionActivity is opened
            // for this code unless isVivo and isFuntouchOsVersionAtLeast3_1 both hold, and
            // repairState 1 makes the method call finishRepair at once.
            int check = PermissionChecker.checkPermissionCode(activity.getApplicationContext(), i, 3);
            if (check == 3) {
                repairState = 1;
                if (!RomChecker.isVivo() || !VivoPermissionUtils.isFuntouchOsVersionAtLeast3_1()) {
                    AndroidUtils.startFixActivity(activity.getApplication().getApplicationContext(), OneKeyPermissionActivity.class, i);
                }
            } else {
                // Codes not listed do nothing but still set repairState 2, so the run waits for an
                // outside call to finishRepair.
                switch (i) {
                    case 1:
                        actions.fixDrawOverlay(permissionSpec2);
                        break;
                    case 2:
                        actions.fixStorageAccess(permissionSpec2);
                        break;
                    case 3:
                        actions.fixBatteryOptimization(permissionSpec2);
                        break;
                    case 4:
                        actions.fixUsageAccess(permissionSpec2);
                        break;
                    case 10:
                        actions.fixPopupWindow(permissionSpec2);
                        break;
                    case 11:
                        actions.fixNotification(permissionSpec2);
                        break;
                    case 12:
                        actions.fixAutoStart(permissionSpec2);
                        break;
                    case 13:
                        actions.fixBackgroundStart(permissionSpec2);
                        break;
                    case 31:
                        actions.fixLockScreen(permissionSpec2);
                        break;
                    case 32:
                        actions.fixBackgroundLocation(permissionSpec2);
                        break;
                    case 100:
                        actions.fixInstallUnknownApps(permissionSpec2);
                        break;
                    case 101:
                        actions.fixRunInBackground(permissionSpec2);
                        break;
                    default:
                        break;
                }
                repairState = 2;
            }
        }
        // Moves the cursor past the handled step and then past any skipped steps, so it ends on
        // the next step to run or at the list size. Unlike the earlier loop, this one does not
        // wrap.
        index++;
        if (index != permissions.size()) {
            ActionStep permissionSpec3 = permissions.get(index);
            while (callback != null && callback.shouldSkip(permissionSpec3.index)) {
                if (index < permissions.size()) {
                    index++;
                }
                if (index == permissions.size()) {
                    break;
                }

                permissionSpec3 = permissions.get(index);

            }
        }
        // Only an already-granted step moves on immediately; a started repair returns here and
        // waits.
        if (repairState == 1) {
            finishRepair();
        }
    }

    public final void finishRepair() {
        if (actions != null && RomChecker.isVivo()) {
            VivoPermissionUtils.isFuntouchOsVersionAtLeast3_1();
        }

        List<ActionStep> specList = permissions;
        if (specList != null) {
            if (index < specList.size()) {
                repairNext();
            } else {
                // showResult becomes true if any step is both not marked waitBeforeNext and not
                // skipped by the checker. With no checker it stays false.
                boolean showResult = false;
                for (ActionStep permissionSpec : permissions) {
                    if (!permissionSpec.waitBeforeNext && callback != null && !callback.shouldSkip(permissionSpec.index)) {
                        showResult = true;
                    }
                }
                // Opens OneKeyPermissionActivity with code 1000, with the same vivo exclusion as
                // in repairNext.
                if (callback != null && callback.hasPendingRepairs() && showResult) {
                    if (!RomChecker.isVivo() || !VivoPermissionUtils.isFuntouchOsVersionAtLeast3_1()) {
                        AndroidUtils.startFixActivity(activity, OneKeyPermissionActivity.class, 1000);
                    }
                }
                GuideOverlayManager.getInstance().hideGuide();
                // Only in this vivo case does the end of the run stop the scheduler and its
                // polling.
                if (RomChecker.isVivo() && VivoPermissionUtils.isFuntouchOsVersionAtLeast3_1() && actions != null) {
                    actions.stop();
                }
            }
        }
    }

}
