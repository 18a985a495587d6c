/*
 * Callback added by IMManager.addMessageReceiveListener, at most once each, and given received
 * messages with their conversation type.
 */
package com.kwai.imsdk;

import android.support.annotation.NonNull;

import com.kwai.imsdk.attachment.BaseAttachment;

import java.util.List;

public interface MessageReceiveListener {

    /**
     * 收到新消息的回调
     *
     * @param conversationType  消息所属会话类型
     * @param messagesList      最新的消息列表
     */
    void onMessagesReceived(int conversationType,
                            @NonNull List<BaseAttachment> messagesList);
}
