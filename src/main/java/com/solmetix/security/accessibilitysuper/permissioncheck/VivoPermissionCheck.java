package com.solmetix.security.accessibilitysuper.permissioncheck;

import android.content.Context;

/** The Vivo ROM checker; it answers as the base checker does. */
public class VivoPermissionCheck extends PermissionCheckBase {
    public VivoPermissionCheck(Context context) {
        super(context);
    }
}
