/*
 * Exception built from a failed ApiResponse. It copies the error code and message into final
 * fields and keeps the response itself in a transient field, so default Java serialization skips
 * it.
 */
package com.velbeno.ringtone.api;

import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.ringtone.exception.AppException;

public class ApiException extends AppException {

    public final transient ApiResponse<?> mResponse;
    public final int mErrorCode;
    public final String mErrorMessage;

    public ApiException(ApiResponse<?> response) {
        super(response.errorCode, response.errorMessage);
        mResponse = response;
        mErrorCode = response.errorCode;
        mErrorMessage = response.errorMessage;
    }

    @Override
    public String getMessage() {
        return mErrorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
