package com.solmetix.security.accessibilitysuper.permissioncheck;

import android.content.Context;

/** The Xiaomi ROM checker; it answers as the base checker does. */
public class XiaomiPermissionCheck extends PermissionCheckBase {
    public XiaomiPermissionCheck(Context context) {
        super(context);
    }
}
