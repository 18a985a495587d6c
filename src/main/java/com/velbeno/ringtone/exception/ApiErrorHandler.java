/*
 * Error handler with priority 0. It claims an error only when it is an ApiException whose
 * mErrorCode is 13, and it takes no other action.
 */
package com.velbeno.ringtone.exception;

import com.velbeno.app.error.ErrorReporter;
import com.velbeno.ringtone.api.ApiException;

public final class ApiErrorHandler implements ErrorReporter.ErrorHandler {

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final boolean handle(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            return apiException.mErrorCode == 13;
        }
        return false;
    }
}
