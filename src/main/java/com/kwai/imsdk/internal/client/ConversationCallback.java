/*
 * Callback taking an error code and a list of message data objects.
 */
package com.kwai.imsdk.internal.client;

import com.kwai.imsdk.internal.dataobj.MessageDataObj;

import java.util.List;

/**
 * 获取会话回调
 */
public interface ConversationCallback {
    void onConversations(int errorCode, List<MessageDataObj> messages);
}
