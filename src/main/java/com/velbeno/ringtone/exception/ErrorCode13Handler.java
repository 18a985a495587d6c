/*
 * Claims only ApiException errors whose error code is 13 and reports them as handled without any
 * other action; every other throwable is declined with false.
 */
package com.velbeno.ringtone.exception;

import com.velbeno.app.lifecycle.ErrorHandler;
import com.velbeno.ringtone.api.ApiException;

public final class ErrorCode13Handler implements ErrorHandler.ErrorInterceptor {
    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final boolean handleError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            return ((ApiException) throwable).mErrorCode == 13;
        }
        return false;
    }
}
