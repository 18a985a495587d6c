/*
 * Declares a success callback and an error callback that carries a message.
 */
package com.kwai.imsdk;

/**
 * 用于收拾成功回调与失败回调
 */
public interface ResultCallback {
    void onSuccess();

    void onError(String msg);
}
