/*
 * Checked IOException subclass that carries an integer code and its own message. Every constructor
 * chains down to the four-argument one, which fills in UNKNOWN_CODE and UNKNOWN_MESSAGE when they
 * are omitted.
 */
package com.velbeno.ringtone.exception;

import java.io.IOException;

public class AppException extends IOException {

    public static final int UNKNOWN_CODE = Integer.MIN_VALUE;

    public static final String UNKNOWN_MESSAGE = "unknown error";

    public String errorMessage;

    public final int errorCode;

    public AppException() {
        this(UNKNOWN_CODE);
    }

    public AppException(int errorCode) {
        this(errorCode, UNKNOWN_MESSAGE);
    }

    public AppException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public AppException(int errorCode, String message, Throwable throwable) {
        super(throwable);

        this.errorCode = errorCode;
        this.errorMessage = message;
    }

    /**
     * Returns errorMessage instead of the message that super(throwable) derives from the cause, so
     * later writes to the public field show up here.
     */
    @Override
    public String getMessage() {
        return errorMessage;
    }
}
