/*
 * Forwarded message bundle whose summary lists each forwarded request as a sender id and its text,
 * under a fixed header line.
 */
package com.kwai.imsdk.msg;

import android.text.TextUtils;

import com.kuaishou.proto.message.content.ForwardContent;
import com.kuaishou.proto.message.request.SendMessageRequest;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;

public final class ForwardMsg extends BaseMsg {
    private ForwardContent content;

    public ForwardMsg(MessageDataObj msgObj) {
        super(msgObj);
    }

    @Override
    public final String getName() {
        return "forward_msg";
    }

    @Override
    public final String getSummary() {
        if (content != null) {
            StringBuilder builder = new StringBuilder("消息转发\n");
            // A proto without a messages array falls back to the name, as does content that was
            // never parsed.
            if (content.messages == null) {
                return getName();
            }
            // Null entries are skipped, and an entry with empty text prints "..."; sender 42 with
            // "hi" and sender 7 with no text give the header, then "42:hi" and "7:...", each line
            // ending in a newline.
            for (SendMessageRequest item : content.messages) {
                if (item != null) {
                    builder.append(item.fromUser.userId)
                            .append(":")
                            .append(TextUtils.isEmpty(item.text) ? "..." : item.text)
                            .append("\n");
                }
            }
            return builder.toString();
        } else {
            return getName();
        }
    }

    @Override
    public final void handleContent(byte[] contentBytes) {
        try {
            // Failures only print the stack trace, leaving content unchanged.
            content = ForwardContent.parseFrom(contentBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
