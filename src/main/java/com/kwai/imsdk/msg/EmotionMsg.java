/*
 * Emotion message whose summary is built from the emotion name in its parsed EmotionContent proto,
 * falling back to the localized type name.
 */
package com.kwai.imsdk.msg;

import android.text.TextUtils;

import com.kuaishou.proto.message.content.EmotionContent;
import com.kwai.imsdk.internal.KwaiIMManager;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;

public final class EmotionMsg extends BaseMsg {
    //表情消息
    private EmotionContent content;

    public EmotionMsg(MessageDataObj msgObj) {
        super(msgObj);
        // Set after super, so it replaces whatever message type setData copied from the record;
        // every EmotionMsg has type 5.
        mMsgType = 5;
    }

    @Override
    public final String getName() {
        return "emotion_msg";
    }

    @Override
    public final String getSummary() {
        // Unparsed content or an empty name falls back to the localized name;
        // otherwise "smile" gives "[smile]".
        if (content == null || TextUtils.isEmpty(content.name)) {
            return KwaiIMManager.getInstance().getLocalizedName(this);
        }
        return "[" + content.name + "]";
    }

    @Override
    public final void handleContent(byte[] contentBytes) {
        try {
            // A parse failure prints the stack trace and leaves content as it was, so getSummary
            // falls back to the localized name while content is null.
            content = EmotionContent.parseFrom(contentBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
