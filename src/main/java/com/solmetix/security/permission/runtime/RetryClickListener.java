/*
 * Handles a tap on the dialog's retry button: it dismisses the owning dialog first, then calls the
 * listener's revealContent if a listener has been set.
 */
package com.solmetix.security.permission.runtime;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private final PermissionRequestDialog owner;

    RetryClickListener(PermissionRequestDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        PermissionRequestDialog dialog = owner;
        owner.dismiss();
        if (dialog.listener != null) {
            dialog.listener.revealContent();
        }
    }
}
