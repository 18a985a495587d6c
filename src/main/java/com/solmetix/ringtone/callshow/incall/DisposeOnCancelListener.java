/*
 * Cancels the activity's pending RxJava work when a dialog is cancelled, by disposing the
 * activity's shared disposable field.
 */
package com.solmetix.ringtone.callshow.incall;

import android.content.DialogInterface;

final class DisposeOnCancelListener implements DialogInterface.OnCancelListener {
    private final InCallPreviewActivity activity;

    DisposeOnCancelListener(InCallPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With no disposable assigned, cancelling the dialog does nothing.
        if (activity.disposable != null) {
            activity.disposable.dispose();
        }
    }
}
