package com.kwai.imsdk.internal;

import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj;
import com.kwai.imsdk.internal.dataobj.MessageData;
import com.kwai.imsdk.msg.BaseMsg;

/**
 * Checks conversations and turns stored message rows into BaseMsg objects.
 */
public interface MessageConverter {
    boolean isValidConversation(KwaiConversationDataObj chat);

    BaseMsg convertToMessage(MessageData messageData);
}
