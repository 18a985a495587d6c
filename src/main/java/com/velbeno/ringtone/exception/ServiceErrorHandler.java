/*
 * Error handler with priority Integer.MAX_VALUE that shows a long toast for any throwable and
 * always returns true.
 */
package com.velbeno.ringtone.exception;

import android.text.TextUtils;

import com.solmetix.android.ringtone.R;
import com.kwai.app.toast.Toaster;
import com.velbeno.app.error.ErrorReporter;
import com.velbeno.ringtone.util.NetworkUtils;

public final class ServiceErrorHandler implements ErrorReporter.ErrorHandler {

    @Override
    public final int getPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final boolean handle(Throwable throwable) {
        // An AppException shows its own errorMessage, or the service-unavailable text when that
        // message is null or empty.
        if (throwable instanceof AppException) {
            AppException appException = (AppException) throwable;
            String errorMessage = appException.errorMessage;
            if (TextUtils.isEmpty(errorMessage)) {
                Toaster.showLong(R.string.service_unavailable);
            } else {
                Toaster.showLong(errorMessage);
            }
        } else {
            Toaster.showLong(NetworkUtils.isNetworkAvailable() ? R.string.service_unavailable : R.string.network_unavailable);
        }

        return true;
    }
}
