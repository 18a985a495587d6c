package com.kwai.imsdk;

/**
 * Result callback for operations that return data, or an error code and message.
 */
public interface ResultCallback2<T> extends ErrorCallback {
    /**
     * 拉取数据回调
     *
     * @param t 数据
     */
    void onSuccess(T t);

    /**
     * 操作失败回调
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onError(int errCode, String errMsg);
}
