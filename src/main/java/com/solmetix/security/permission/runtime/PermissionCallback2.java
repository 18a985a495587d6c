/*
 * Listener that answers a denial or rationale from a PermissionRequest by showing a
 * RuntimePermissionDialog for its request code, and closes that dialog on grant. The dialog's
 * retry action asks the same request again for the same permissions through requestPermissionList.
 * That call reports back to whatever listener the request holds.
 */
package com.solmetix.security.permission.runtime;

import android.app.Activity;

import com.solmetix.security.accessibilitysuper.cmshow.AutoFixGuidDialog;

import java.util.Arrays;

class PermissionCallback2 implements PermissionRequest.PermissionListener {
    RuntimePermissionDialog dialog;
    /**
     * Set to true by the only constructor and never changed, so onRationale always shows the
     * dialog.
     */
    private boolean rationaleEnabled = false;
    private int requestCode;

    PermissionCallback2(int requestCode) {
        this.rationaleEnabled = true;
        this.requestCode = requestCode;
    }

    @Override
    public void onGranted() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDenied(PermissionRequest request, String[] permissions) {
        showRationaleDialog(request, permissions);
    }

    @Override
    public void onRationale(PermissionRequest request, String[] permissions) {
        if (rationaleEnabled) {
            showRationaleDialog(request, permissions);
        }
    }

    private void showRationaleDialog(final PermissionRequest request, final String[] permissions) {
        AutoFixGuidDialog.GuideListener listener = new AutoFixGuidDialog.GuideListener() {
            @Override
            public void revealContent() {
                //引导界面确定按钮
                request.requestPermissionList(Arrays.asList(permissions));
            }

            @Override
            public void onCloseClick() {
                //引导界面关闭按钮
                dialog.dismiss();
            }
        };
        Activity activity = request.getActivity();
        // At most one dialog is kept: an open one is dismissed before a new one replaces it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new RuntimePermissionDialog(activity, requestCode);
        dialog.callback = listener;
        dialog.show();
    }

    @Override
    public final void onStart() {

    }

}
