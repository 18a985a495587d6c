package com.kwai.imsdk;

import com.kwai.imsdk.attachment.BaseAttachment;

/**
 * Reports the progress and outcome of one sendMessage call, on the main thread.
 */
public interface MessageSendListener {
    /**
     * 发送进度回调
     *
     * @param baseAttachment 发送的消息
     */
    void onProgress(BaseAttachment baseAttachment);

    /**
     * 发送成功回调
     *
     * @param baseAttachment 发送的消息
     */
    void onSendSuccess(BaseAttachment baseAttachment);

    /**
     * 发送失败回调
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onError(int errCode, String errMsg);
}
