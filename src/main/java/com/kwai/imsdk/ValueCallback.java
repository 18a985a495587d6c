package com.kwai.imsdk;

/**
 * Callback for a call that yields a value; a failure may carry a partial value (a list).
 */
public interface ValueCallback<T> extends ErrorCallback {
    void onSuccess(T value);

    void onError(int errorCode, String message, Object value);
}
