package com.solmetix.security.accessibilitysuper.permissioncheck;

import android.content.Context;

/**
 * Checks the ROM-managed permissions (3/4 auto start, 32 background pop-up, 100 background
 * start). 0 means granted. Stock Android has none of these switches, so they are granted here;
 * the manufacturer checkers are the places for their own probes.
 */
public class PermissionCheckBase {
    protected final Context context;

    public PermissionCheckBase(Context context) {
        this.context = context;
    }

    public int checkPermission(int permissionCode) {
        return 0;
    }
}
