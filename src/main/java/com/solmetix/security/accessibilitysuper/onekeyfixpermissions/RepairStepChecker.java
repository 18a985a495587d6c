/*
 * Callbacks the controller uses to skip steps, receive results and check for pending repairs.
 */
package com.solmetix.security.accessibilitysuper.onekeyfixpermissions;

public interface RepairStepChecker {
    boolean shouldSkip(int code);

    void onRepairResult(int code, boolean state);

    boolean hasPendingRepairs();

}
