/*
 * Turns network failures and JSON parsing failures into long toasts and reports them handled, with
 * priority -1. Any other error is declined.
 */
package com.velbeno.ringtone.exception;

import com.kwai.app.toast.Toaster;
import com.solmetix.android.ringtone.R;
import com.velbeno.app.lifecycle.ErrorHandler;
import com.velbeno.ringtone.Application;
import com.velbeno.ringtone.util.NetworkUtils;

import org.json.JSONException;

public final class NetworkJsonErrorHandler implements ErrorHandler.ErrorInterceptor {
    @Override
    public final int getPriority() {
        return -1;
    }

    @Override
    public final boolean handleError(Throwable throwable) {
        // The network check runs first, so a throwable that counts as a network error gets the
        // network toast even if it is also a JSONException.
        if (NetworkUtils.isNetworkError(throwable)) {
            Toaster.showLong(Application.getInstance().getString(R.string.network_unavailable));
            return true;
        }
        if (throwable instanceof JSONException) {
            Toaster.showLong(Application.getInstance().getString(R.string.data_invalid));
            return true;
        }
        return false;
    }
}
