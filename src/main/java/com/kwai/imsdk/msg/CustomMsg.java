/*
 * Custom message that parses its bytes into a CustomContent proto and uses the localized name for
 * its type as summary; a parse failure only prints the stack trace and leaves content unchanged.
 */
package com.kwai.imsdk.msg;

import com.kuaishou.proto.message.content.CustomContent;
import com.kwai.imsdk.internal.KwaiIMManager;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;

public final class CustomMsg extends BaseMsg {
    protected CustomContent content;

    public CustomMsg(MessageDataObj msgObj) {
        super(msgObj);
    }

    @Override
    public final String getName() {
        return "custom_msg";
    }

    @Override
    public final String getSummary() {
        return KwaiIMManager.getInstance().getLocalizedName(this);
    }

    @Override
    public final void handleContent(byte[] contentBytes) {
        try {
            content = CustomContent.parseFrom(contentBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
