/*
 * Declares a callback that is told each change of the repair progress state.
 */
package com.solmetix.security.accessibilitysuper.onekeyfixpermissions;

public interface OneKeyProcessListener {
    enum RepairState {
        ANALYSING,
        READY,
        REPAIRING,
        REPAIROVER,
        MANUALLY,
        ALLSUCCESS
    }

    void onStatusChanged(RepairState repairState);
}
