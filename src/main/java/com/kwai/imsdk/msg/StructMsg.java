/*
 * Structured message whose text and summary are both the text field of its parsed StructContent
 * proto, or "" when nothing was parsed.
 */
package com.kwai.imsdk.msg;

import com.kuaishou.proto.basic.model.struct.StructContent;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;

public final class StructMsg extends BaseMsg {
    private StructContent content;

    public StructMsg(MessageDataObj msgObj) {
        super(msgObj);
        // Parses right away when the record carries bytes, so getText works without a separate
        // handleContent call; with null bytes, content stays null.
        if (msgObj.getContentBytes() != null) {
            handleContent(msgObj.getContentBytes());
        }
    }

    @Override
    public final String getText() {
        return getSummary();
    }

    @Override
    public final String getSummary() {
        if (content != null) {
            return content.text;
        }
        return "";
    }

    @Override
    public final void handleContent(byte[] contentBytes) {
        try {
            content = StructContent.parseFrom(contentBytes);
        } catch (Exception e) {
            MyLog.e(e);
        }
    }

}
