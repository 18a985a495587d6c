/*
 * Text message variant whose text falls back to the raw mText field when the text parsed into the
 * content proto is empty.
 */
package com.kwai.imsdk.msg;

import android.text.TextUtils;

import com.kwai.imsdk.internal.dataobj.MessageDataObj;

public class NoticeMsg extends TextMsg {

    public NoticeMsg(int targetType, String targetId, String text) {
        super(targetType, targetId, text);
    }

    public NoticeMsg(int targetType, String targetId, String text, byte[] extra) {
        super(targetType, targetId, text, extra);
    }

    public NoticeMsg(MessageDataObj msgObj) {
        super(msgObj);
    }

    @Override
    public String getText() {
        // TextMsg.getText returns "" without a parsed proto, so a notice built from a record still
        // shows the text that setData copied.
        if (TextUtils.isEmpty(super.getText())) {
            return mText;
        }
        return super.getText();
    }
}
