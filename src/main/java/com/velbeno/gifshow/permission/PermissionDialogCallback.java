/*
 * Dialog button-click listener that keeps the activity it was built with and holds no other state.
 */
package com.velbeno.gifshow.permission;

import com.velbeno.app.common.BaseActivity;
import com.velbeno.gifshow.design.dialog.DesignAlertDialog;

final class PermissionDialogCallback implements DesignAlertDialog.OnButtonClickListener {
  private final BaseActivity activity;

  PermissionDialogCallback(BaseActivity activity) {
      this.activity = activity;
  }
}
