/*
 * Turns a permission result into an explanation dialog. It picks a localized message for the named
 * permission if the activity still lacks it, then wraps that in a cancel/OK dialog whose OK button
 * gets a PermissionDialogListener. The dialog is shown on the activity's support fragment manager
 * under the tag "permission". The function is used for this side effect, and
 * PermissionResultConsumer ignores the returned value.
 */
package com.velbeno.gifshow.permission;

import android.Manifest;

import com.google.common.base.Function;
import com.velbeno.app.common.BaseActivity;
import com.velbeno.app.activity.res.R;
import com.velbeno.gifshow.design.DesignContext;
import com.velbeno.gifshow.design.dialog.DesignAlertDialog;

final class PermissionMessageFunction implements Function<com.tbruyelle.rxpermissions2.Permission, String> {
    private final BaseActivity activity;

    PermissionMessageFunction(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String apply(final com.tbruyelle.rxpermissions2.Permission response) {

        final BaseActivity activity = this.activity;
        // The loop runs over this single-element array, so the message holds at most one line.
        final String[] permissions = new String[]{response.name};

        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            // An already granted permission, or one not listed in the switch, adds nothing, yet
            // the dialog below is still shown with an empty message.
            if (!PermissionHelper.hasPermission(activity, permission)) {
                switch (permission) {
                    case Manifest.permission.READ_CONTACTS:
                        builder.append(activity.getResources().getString(R.string.request_read_contacts_permission_message))
                                .append('\n');
                        break;
                    case Manifest.permission.CAMERA:
                        builder.append(activity.getResources().getString(R.string.request_camera_permission_message))
                                .append('\n');
                        break;
                    // Read and write storage share one message, as do fine and coarse location;
                    // each message ends in a newline.
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        builder.append(activity.getResources().getString(R.string.request_storage_permission_message))
                                .append('\n');
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        builder.append(activity.getResources().getString(R.string.request_location_permission_message))
                                .append('\n');
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        builder.append(activity.getResources().getString(R.string.request_record_audio_permission_message))
                                .append('\n');
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        builder.append(activity.getResources().getString(R.string.request_read_phone_permission_message))
                                .append('\n');
                        break;
                }
            }
        }

        DesignAlertDialog.Builder dialogBuilder = new DesignAlertDialog.Builder();
        dialogBuilder.message = builder.toString();
        dialogBuilder.negativeText = DesignContext.getContext().getText(R.string.cancel);
        // Cancel gets no listener; only the OK button carries a callback.
        dialogBuilder.negativeListener = null;
        PermissionDialogListener positiveListener = new PermissionDialogListener(activity);
        dialogBuilder.positiveText = DesignContext.getContext().getText(R.string.ok);
        dialogBuilder.positiveListener = positiveListener;

        // Copy the builder's settings into the dialog
        DesignAlertDialog dialog = new DesignAlertDialog();
        dialog.message = dialogBuilder.message;
        // Fields never set on the builder, such as title, icon, custom view and the neutral
        // button, carry the builder's defaults into the dialog.
        dialog.title = dialogBuilder.title;
        dialog.icon = dialogBuilder.icon;
        dialog.customView = dialogBuilder.customView;
        dialog.negativeText = dialogBuilder.negativeText;
        dialog.positiveText = dialogBuilder.positiveText;
        dialog.negativeListener = dialogBuilder.negativeListener;
        dialog.positiveListener = dialogBuilder.positiveListener;
        dialog.neutralText = dialogBuilder.neutralText;
        dialog.neutralListener = dialogBuilder.neutralListener;
        dialog.cancelable = dialogBuilder.cancelable;
        dialog.cancelListener = dialogBuilder.cancelListener;
        dialog.dismissListener = dialogBuilder.dismissListener;
        dialog.show(activity.getSupportFragmentManager(), "permission");
        // Always null; callers get nothing back from the function.
        return null;
    }
}
