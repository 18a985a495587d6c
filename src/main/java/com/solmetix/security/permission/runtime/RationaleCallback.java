/*
 * Shows a PermissionRequestDialog for its request code whenever a request is denied or needs a
 * rationale, and dismisses it once the permissions are granted. The dialog field holds at most one
 * dialog: showing a new one dismisses the previous one first. The dialog's retry button asks the
 * same request again for the permissions that were not granted, and its close button dismisses the
 * dialog.
 */
package com.solmetix.security.permission.runtime;

import android.app.Activity;

import com.solmetix.security.accessibilitysuper.cmshow.AutoFixGuidDialog;

import java.util.Arrays;

/**
 * 权限申请回调
 * 申请未通过时展示重新申请的对话框
 */
class RationaleCallback implements PermissionRequest.PermissionListener {
    PermissionRequestDialog dialog;
    /**
     * 权限组对应权限编码
     */
    private int requestCode;
    /**
     * 权限申请失败后是否需要开启对话框重新申请
     * <{@link PermissionRequestDialog}>
     */
    private boolean retryEnabled = false;

    RationaleCallback(int requestCode) {
        // This is the only constructor and it sets the flag to true, so onRationale shows the
        // dialog in every case.
        retryEnabled = true;
        this.requestCode = requestCode;
    }

    @Override
    public final void onStart() {

    }

    @Override
    public void onGranted() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDenied(PermissionRequest request, String[] notGrantedPermissions) {
        // Unlike onRationale, this does not check retryEnabled.
        showRationaleDialog(request, notGrantedPermissions);
    }

    @Override
    public void onRationale(PermissionRequest permissionRequest, String[] deniedPermissions) {
        if (retryEnabled) {
            showRationaleDialog(permissionRequest, deniedPermissions);
        }
    }

    private void showRationaleDialog(PermissionRequest request, String[] notGrantedPermissions) {
        final AutoFixGuidDialog.GuideListener listener = new AutoFixGuidDialog.GuideListener() {
            @Override
            public final void revealContent() {
                // Retry asks again only for the names captured when this dialog was shown.
                request.requestPermissionList(Arrays.asList(notGrantedPermissions));
            }

            @Override
            public final void onCloseClick() {
                // This reads the dialog field at tap time, so it acts on whichever dialog is
                // newest.
                dialog.dismiss();
            }
        };
        Activity activity = request.getActivity();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // The dialog gets the stored code, not the names passed in, and works out the missing
        // permissions itself.
        dialog = new PermissionRequestDialog(activity, requestCode);
        dialog.listener = listener;
        dialog.show();
    }
}
