package com.kwai.imsdk.internal;

import com.kwai.imsdk.KwaiIMConstants;
import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj;
import com.kwai.imsdk.internal.dataobj.MessageData;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.msg.AudioMsg;
import com.kwai.imsdk.msg.BaseMsg;
import com.kwai.imsdk.msg.CustomMsg;
import com.kwai.imsdk.msg.EmotionMsg;
import com.kwai.imsdk.msg.FileMsg;
import com.kwai.imsdk.msg.ForwardMsg;
import com.kwai.imsdk.msg.ImageMsg;
import com.kwai.imsdk.msg.NoticeMsg;
import com.kwai.imsdk.msg.RecalledMsg;
import com.kwai.imsdk.msg.ReferenceMsg;
import com.kwai.imsdk.msg.TextMsg;
import com.kwai.imsdk.msg.UnknownMsg;
import com.kwai.imsdk.msg.VideoMsg;

/**
 * Builds the message class of a stored row from its message type.
 */
public class DefaultMessageConverter implements MessageConverter {
    @Override
    public boolean isValidConversation(KwaiConversationDataObj chat) {
        return chat != null;
    }

    @Override
    public BaseMsg convertToMessage(MessageData data) {
        if (data == null || data instanceof BaseMsg) {
            return (BaseMsg) data;
        }
        MessageDataObj row = (MessageDataObj) data;
        switch (row.getMsgType()) {
            case KwaiIMConstants.MsgType.TEXT: return new TextMsg(row);
            case KwaiIMConstants.MsgType.IMAGE: return new ImageMsg(row);
            case KwaiIMConstants.MsgType.CUSTOM: return new CustomMsg(row);
            case KwaiIMConstants.MsgType.AUDIO: return new AudioMsg(row);
            case KwaiIMConstants.MsgType.VIDEO: return new VideoMsg(row);
            case KwaiIMConstants.MsgType.EMOTION: return new EmotionMsg(row);
            case KwaiIMConstants.MsgType.FILE: return new FileMsg(row);
            case KwaiIMConstants.MsgType.RECALLED: return new RecalledMsg(row);
            case KwaiIMConstants.MsgType.REFERENCE: return new ReferenceMsg(row);
            case KwaiIMConstants.MsgType.FORWARD: return new ForwardMsg(row);
            case KwaiIMConstants.MsgType.NOTICE: return new NoticeMsg(row);
            default: return new UnknownMsg(row);
        }
    }
}
