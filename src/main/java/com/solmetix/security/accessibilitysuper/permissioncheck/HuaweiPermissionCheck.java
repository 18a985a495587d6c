package com.solmetix.security.accessibilitysuper.permissioncheck;

import android.content.Context;

/** The Huawei ROM checker; it answers as the base checker does. */
public class HuaweiPermissionCheck extends PermissionCheckBase {
    public HuaweiPermissionCheck(Context context) {
        super(context);
    }
}
