package com.velbeno.retrofit.model;

/**
 * Envelope of every API answer: the server puts "result", "error_msg" and "error_url" beside the
 * body's own fields in one JSON object, so the body is read from the same object.
 */
public class ApiResponse<T> {

    public final int errorCode;
    public final String errorMessage;
    public final String errorUrl;
    private final T body;

    public ApiResponse(T body, int errorCode, String errorMessage, String errorUrl) {
        this.body = body;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorUrl = errorUrl;
    }

    public T body() {
        return body;
    }

    public T getBody() {
        return body;
    }

    public int getResult() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorUrl() {
        return errorUrl;
    }
}
