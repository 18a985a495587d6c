package com.solmetix.security.accessibilitysuper.permissioncheck;

import android.content.Context;

/** The Meizu ROM checker; it answers as the base checker does. */
public class MeizuPermissionCheck extends PermissionCheckBase {
    public MeizuPermissionCheck(Context context) {
        super(context);
    }
}
