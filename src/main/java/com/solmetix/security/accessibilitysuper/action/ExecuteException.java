/*
 * Checked exception carrying an integer error code alongside its message.
 */
package com.solmetix.security.accessibilitysuper.action;

public class ExecuteException extends Exception {
    public final int errorCode;

    public ExecuteException(int code, String msg) {
        super(msg);
        this.errorCode = code;
    }
}
