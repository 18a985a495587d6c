package com.kwai.imsdk;

import android.support.annotation.Nullable;

import com.kwai.imsdk.msg.BaseMsg;

/**
 * Stages of sending one message; only success and error must be handled.
 */
public abstract class MessageCallback {
    public abstract void onSuccess(BaseMsg msg);

    public abstract void onError(@Nullable BaseMsg msg, int errorCode, String errorMsg);

    public void onSend(BaseMsg msg) {
    }

    public void onSending(BaseMsg msg) {
    }

    public void onUploadProgress(BaseMsg msg, float progress) {
    }
}
