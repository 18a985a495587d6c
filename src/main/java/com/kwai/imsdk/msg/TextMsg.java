/*
 * Plain text message that stores its text in a TextContent proto: the sending constructors build
 * and serialize the proto at once, while a message loaded from a record gets it only when
 * handleContent parses the bytes. appendAtInfo adds mention entries to the reminder.
 */
package com.kwai.imsdk.msg;

import android.support.annotation.NonNull;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.proto.message.content.TextContent;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.sdk.utils.StringUtils;
import com.kwai.imsdk.internal.dataobj.KwaiRemindBody;
import com.kwai.imsdk.internal.dataobj.KwaiReminder;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;

import java.io.Serializable;

public class TextMsg extends BaseMsg implements Serializable {


    private static final long serialVersionUID = -4972703869671537669L;
    private TextContent mTextContent; //proto

    public TextMsg(int targetType, String targetId, String text) {
        this(targetType, targetId, text, null);
    }

    public TextMsg(int targetType, String targetId, String text, byte[] extra) {
        super(targetType, targetId);
        // Type 0 and the extra bytes are set directly, because this path skips setData.
        this.mMsgType = 0;
        this.mExtra = extra;
        mTextContent = new TextContent();
        mTextContent.text = StringUtils.getStringNotNull(text);
        this.setContentBytes(MessageNano.toByteArray(mTextContent));
    }

    public TextMsg(MessageDataObj msgObj) {
        super(msgObj);
    }


    @Override
    public String getSummary() {
        // Reads the mText copied by setData, which the sending constructors never set; getText
        // reads the proto instead.
        return mText;
    }

    @Override
    public void handleContent(byte[] contentBytes) {
        try {
            mTextContent = TextContent.parseFrom(contentBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getText() {
        // On a loaded message, before handleContent has run, the proto is null and this returns
        // "".
        if (mTextContent != null) {
            return mTextContent.text;
        }
        return "";
    }

    public TextMsg appendAtInfo(@NonNull String userId, int type, int start, int end) {
        // Type 2 only logs a warning; the entry is still added.
        if (type == 2) {
            MyLog.w("TextMsg", mTextContent + " KwaiIMConstants.RemindType.AT_USER AND uid = NULL");
        }
        // The reminder is created on first use and then reused, so repeated calls add entries in
        // call order, and returning this lets calls be chained.
        if (mReminder == null) {
            mReminder = new KwaiReminder();
        }
        KwaiRemindBody body = new KwaiRemindBody();
        body.targetId = userId;
        body.type = type;
        body.startIndex = start;
        // Stores a length, not an end index: start 3 and end 8 give length 5.
        body.length = end - start;
        mReminder.remindBodies.add(body);
        return this;
    }
}
