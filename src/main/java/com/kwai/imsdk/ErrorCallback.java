package com.kwai.imsdk;

/**
 * Codes come from the caller. The error consumers here pass 1003 for timeouts and -1 for unknown
 * failures.
 */
public interface ErrorCallback {

    /**
     * @param errorCode 错误码
     * @param message 错误描述信息
     */
    void onError(int errorCode, String message);
}
