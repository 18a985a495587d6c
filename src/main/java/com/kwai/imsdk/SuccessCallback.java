/*
 * Adds a no-argument success notification to the error callback.
 */
package com.kwai.imsdk;

public interface SuccessCallback extends ErrorCallback {

    void onSuccess();
}
