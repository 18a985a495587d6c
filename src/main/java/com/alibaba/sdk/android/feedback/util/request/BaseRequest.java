/*
 * Runs when executed as a Runnable: reports progress 0 to the callback if one is set, then calls
 * the subclass's fetchBytes and discards its result.
 */
package com.alibaba.sdk.android.feedback.util.request;

import com.alibaba.sdk.android.feedback.util.ResultCallback;

public abstract class BaseRequest implements Runnable {

    protected ResultCallback callback;

    protected String url;

    protected BaseRequest(ResultCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    protected abstract byte[] fetchBytes();

    @Override
    public void run() {
        if (callback != null) {
            callback.onProgress(0);
        }
        fetchBytes();
    }
}
