/*
 * Handles a tap on the dialog's close icon: it dismisses the owning dialog first, then calls the
 * listener's onCloseClick if a listener has been set.
 */
package com.solmetix.security.permission.runtime;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private final PermissionRequestDialog owner;

    CloseClickListener(PermissionRequestDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        PermissionRequestDialog dialog = owner;
        owner.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onCloseClick();
        }
    }
}
