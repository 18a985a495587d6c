package com.kwai.imsdk;

/**
 * Result of an operation that returns nothing but success or an error text.
 */
public interface OperationCallback {
    void onSuccess();

    void onError(String message);
}
