package com.solmetix.security.accessibilitysuper.cmshow;

import com.solmetix.security.R;

/** Name and icon of a permission code in the guide lists. */
public final class PermissionDisplay {

    private PermissionDisplay() {
    }

    public static int getName(int type) {
        switch (type) {
            case 2:
            case 10:
                return R.string.notification;
            case 3:
                return R.string.auto_start;
            case 31:
                return R.string.write_settings;
            default:
                return R.string.float_window_desc;
        }
    }

    public static int getIconRes(int type) {
        switch (type) {
            case 5:
                return R.drawable.image_placeholder_error_camera;
            case 2001:
                return R.drawable.image_placeholder_error_phone;
            case 2002:
                return R.drawable.image_placeholder_error_store;
            case 2005:
                return R.drawable.image_placeholder_error_micphone;
            default:
                return R.drawable.image_placeholder_error_address;
        }
    }
}
