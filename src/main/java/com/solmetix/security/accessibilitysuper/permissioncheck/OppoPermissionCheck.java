package com.solmetix.security.accessibilitysuper.permissioncheck;

import android.content.Context;

/** The Oppo ROM checker; it answers as the base checker does. */
public class OppoPermissionCheck extends PermissionCheckBase {
    public OppoPermissionCheck(Context context) {
        super(context);
    }
}
