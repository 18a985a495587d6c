/*
 * Recalled message that parses its bytes into a RecalledContent proto and always uses the
 * localized name of its type as summary.
 */
package com.kwai.imsdk.msg;

import com.kuaishou.proto.message.content.RecalledContent;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.imsdk.internal.KwaiIMManager;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;

public final class RecalledMsg extends BaseMsg {
    private RecalledContent content;

    public RecalledMsg(MessageDataObj msgObj) {
        super(msgObj);
    }

    @Override
    public final String getName() {
        return "recalled_msg";
    }

    @Override
    public final String getSummary() {
        return KwaiIMManager.getInstance().getLocalizedName(this);
    }

    @Override
    public final void handleContent(byte[] contentBytes) {
        try {
            // On failure the error is logged and content is left unchanged.
            content = RecalledContent.parseFrom(contentBytes);
        } catch (Exception e) {
            MyLog.e(e);
        }
    }

}
