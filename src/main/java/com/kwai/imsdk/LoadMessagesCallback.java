package com.kwai.imsdk;

import com.kwai.imsdk.msg.BaseMsg;

import java.util.List;

/** Result of one page of a conversation's messages. */
public interface LoadMessagesCallback {
    void onSuccess(boolean hasMore, List<BaseMsg> messageList);

    void onError(int errorCode, String errorMsg);
}
