/*
 * Holds the activity for a dialog button callback; PermissionMessageFunction installs one as the
 * positive button's listener.
 */
package com.velbeno.gifshow.permission;

import com.velbeno.app.common.BaseActivity;
import com.velbeno.gifshow.design.dialog.DesignAlertDialog;

final class PermissionDialogListener implements DesignAlertDialog.ButtonListener {
    private final BaseActivity activity;

    PermissionDialogListener(BaseActivity activity) {
        this.activity = activity;
    }
}
