package com.kwai.imsdk.internal.data;

/**
 * A failed IM request carried through an Rx chain: result code and error text.
 */
public class FailureException extends Exception {
    private final int resultCode;
    private final String errorMsg;
    private Object value;

    public FailureException(int resultCode, String errorMsg) {
        super(errorMsg);
        this.resultCode = resultCode;
        this.errorMsg = errorMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getValue() {
        return value;
    }
}
