/*
 * Base for authorization responses: parseBundle reads the error code, message and command from a
 * bundle, and subclasses decide what counts as success.
 */
package com.kwai.auth.common;

import android.os.Bundle;

public abstract class AuthResponse {

    protected int errorCode;
    protected String errorMessage;
    protected String command;
    public String responseAppId;
    public String responsePackage;
    public String responseData;

    public void parseBundle(final Bundle bundle) {
        // A missing error code reads as 0 and missing strings read as null. responseAppId,
        // responsePackage and responseData are not filled here.
        errorCode = bundle.getInt("kwai_response_error_code");
        errorMessage = bundle.getString("kwai_response_error_msg");
        command = bundle.getString("kwai_command");
    }

    public abstract boolean isSuccess();

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final String getCommand() {
        return command;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
