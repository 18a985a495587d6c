/*
 * Dialog cancel listener that sets the CancelState flag it shares with CancelChecker, so the
 * stream fails at its next item, then passes the cancel on to the builder's listener.
 */
package com.velbeno.app;

import android.content.DialogInterface;

final class CancelForwarder implements DialogInterface.OnCancelListener {

    private final RxLoadingTransformer transformer;
    private final RxLoadingTransformer.CancelState cancelState;

    CancelForwarder(RxLoadingTransformer transformer, RxLoadingTransformer.CancelState cancelState) {
        this.transformer = transformer;
        this.cancelState = cancelState;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        final RxLoadingTransformer transformer = this.transformer;
        final RxLoadingTransformer.CancelState cancelState = this.cancelState;
		cancelState.cancelled = true;
		// The builder's listener is optional; when it is null, setting the flag is the only
		// effect.
		if (transformer.builder.cancelListener != null) {
			transformer.builder.cancelListener.onCancel(dialog);
		}
    }

}
