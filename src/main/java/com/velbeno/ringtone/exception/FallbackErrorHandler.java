/*
 * Acts as a catch-all error interceptor that shows a long toast for any throwable and always
 * returns true. Its priority is the largest possible int value.
 */
package com.velbeno.ringtone.exception;

import android.text.TextUtils;

import com.kwai.app.toast.Toaster;
import com.solmetix.android.ringtone.R;
import com.velbeno.app.lifecycle.ErrorHandler;
import com.velbeno.ringtone.util.NetworkUtils;

public final class FallbackErrorHandler implements ErrorHandler.ErrorInterceptor {

    @Override
    public final int getPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final boolean handleError(Throwable throwable) {
        if (throwable instanceof AppException) {
            String errorMessage = ((AppException) throwable).errorMessage;

            // A null or empty message from the AppException falls back to the generic
            // service-unavailable text.
            if (TextUtils.isEmpty(errorMessage)) {
                Toaster.showLong(R.string.service_unavailable);
            } else {
                Toaster.showLong(errorMessage);
            }
        } else {
            // Any non-AppException error shows the network text when no network is available, and
            // the service text otherwise.
            Toaster.showLong(!NetworkUtils.isNetworkAvailable()
                    ? R.string.network_unavailable : R.string.service_unavailable);
        }
        return true;
    }
}
