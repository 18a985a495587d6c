package com.kwai.imsdk.internal.data;

/**
 * Result of one IM request: the result code, an error text and the parsed response.
 */
public class ImResult<T> {
    private final int resultCode;
    private String errorMsg = "";
    private T response;

    public ImResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public ImResult(int resultCode, T response) {
        this.resultCode = resultCode;
        this.response = response;
    }

    public ImResult<T> withMessage(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public ImResult<T> setErrorMsg(String errorMsg) {
        return withMessage(errorMsg);
    }

    public int getErrorCode() {
        return resultCode;
    }

    public String getErrorMessage() {
        return errorMsg;
    }

    public T getData() {
        return response;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getResponse() {
        return response;
    }
}
