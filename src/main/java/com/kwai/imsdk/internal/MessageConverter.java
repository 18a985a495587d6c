/*
 * Defines how stored conversation and message data become BaseMsg objects: implementers validate
 * conversations and build messages from MessageData. The default convert method reuses that path
 * for a conversation's last-message summary by packing it into the column-keyed form
 * MessageDataObj reads.
 */
package com.kwai.imsdk.internal;

import android.content.ContentValues;

import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj;
import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj.MsgContent;
import com.kwai.imsdk.internal.dataobj.MessageData;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.msg.BaseMsg;

public interface MessageConverter {
    boolean isValidConversation(KwaiConversationDataObj chat);

    BaseMsg convertToMessage(MessageData messageData);

    /** A conversation's last-message summary as a message, its content parsed. */
    default BaseMsg convert(MsgContent content) {
        if (content == null) return null;
        // Each key names a column MessageDataObj reads, so convertToMessage handles this summary
        // like a stored message row.
        ContentValues cv = new ContentValues();
        cv.put("_id", content.msgId);
        cv.put("sender", content.sender);
        cv.put("seq", content.seq);
        cv.put("clientSeq", content.clientSeq);
        cv.put("msgType", content.msgType);
        cv.put("readStatus", content.readStatus);
        cv.put("outboundStatus", content.outboundStatus);
        cv.put("text", content.text);
        cv.put("unknownTip", content.unknownTip);
        cv.put("contentBytes", content.content);
        cv.put("extra", content.extra);
        cv.put("targetType", content.targetType);
        cv.put("target", content.target);
        // The field sendTime is stored under the key sentTime.
        cv.put("sentTime", content.sendTime);
        BaseMsg msg = convertToMessage(new MessageDataObj(cv));
        // Content bytes are parsed only when the message was built and bytes exist, so a null
        // message or missing content is returned as is.
        if (msg != null && content.content != null) msg.handleContent(content.content);
        return msg;
    }
}
