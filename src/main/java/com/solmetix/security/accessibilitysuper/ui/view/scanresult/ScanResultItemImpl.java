package com.solmetix.security.accessibilitysuper.ui.view.scanresult;

/** A scan result line: its 1-based position and the permission id. */
public class ScanResultItemImpl implements ScanResultItem {
    private int index;
    private int permissionId;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPermissionId(int permissionId) {
        this.permissionId = permissionId;
    }
}
