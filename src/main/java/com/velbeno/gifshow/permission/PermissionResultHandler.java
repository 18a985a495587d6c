/*
 * Handles one permission request result: a granted result is ignored. For a denial, it asks
 * PermissionHelper whether a rationale should now be shown, then may pass the result to an
 * optional callback.
 */
package com.velbeno.gifshow.permission;

import com.tbruyelle.rxpermissions2.Permission;
import com.google.common.base.Function;
import com.velbeno.app.common.BaseActivity;

import io.reactivex.functions.Consumer;

/**
 * 处理权限请求结果的回调，当拒绝权限时执行回调。
 */
final class PermissionResultHandler implements Consumer<Permission> {
  private final BaseActivity activity;
  private final String permission;
  // always false, so the deny callback is never run
  private final boolean denyDialogEnabled;
  private final boolean rationaleNeeded;
  /**
   * May be null; the null check before it is called avoids a crash, and its return value is
   * ignored.
   */
  private final Function<Permission, Void> denyCallback;

  PermissionResultHandler(BaseActivity activity,
                          String permission,
                          boolean rationaleNeeded,
                          Function<Permission, Void> denyCallback) {
    this.activity = activity;
    this.permission = permission;
    this.denyDialogEnabled = false;
    this.rationaleNeeded = rationaleNeeded;
    this.denyCallback = denyCallback;
  }

  @Override
  public void accept(Permission permissionResult) {
    if (permissionResult.granted) {
      return;
    }

    // Checked only after a denial, using the permission name given at construction rather than
    // anything in the result.
    boolean shouldRequestRationale =
        PermissionHelper.shouldShowRationale(activity, permission);
    // 权限被拒绝，且申请前后都无需展示说明时执行回调
    if (denyDialogEnabled && !rationaleNeeded && !shouldRequestRationale && denyCallback != null) {
      denyCallback.apply(permissionResult);
    }
  }
}
