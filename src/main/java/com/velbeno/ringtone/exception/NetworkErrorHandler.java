/*
 * Error handler with priority -1. It shows a long toast for network errors, as judged by
 * NetworkUtils, or for a JSONException, and it claims only those two cases. Anything else returns
 * false with no toast.
 */
package com.velbeno.ringtone.exception;

import com.solmetix.android.ringtone.R;
import com.kwai.app.toast.Toaster;
import com.velbeno.app.error.ErrorReporter;
import com.velbeno.ringtone.Application;
import com.velbeno.ringtone.util.NetworkUtils;

import org.json.JSONException;

public final class NetworkErrorHandler implements ErrorReporter.ErrorHandler {

    @Override
    public final int getPriority() {
        return -1;
    }

    @Override
    public final boolean handle(Throwable throwable) {
        boolean result = true;

        // The network check runs first, so an error that matches both shows only the network
        // message.
        if (NetworkUtils.isNetworkError(throwable)) {
            Toaster.showLong(Application.getAppContext().getString(R.string.network_unavailable));
        } else if (throwable instanceof JSONException) {
            Toaster.showLong(Application.getAppContext().getString(R.string.data_invalid));
        } else {
            result = false;
        }

        return result;
    }
}
