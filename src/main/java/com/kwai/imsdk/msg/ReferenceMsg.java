/*
 * Represents a message that quotes an earlier message in the same chat. handleContent parses the
 * content bytes into the ReferenceMessage proto that getSummary and beforeInsert read, so content
 * must be handled before insertion. Before storing, beforeInsert embeds the quoted message, found
 * by referenceSeq, into the proto and re-serializes it.
 */
package com.kwai.imsdk.msg;

import android.support.annotation.WorkerThread;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.im.proto.message.ReferenceMessage;
import com.kuaishou.im.proto.message.TextMessage;
import com.kwai.imsdk.internal.KwaiIMManager;
import com.kwai.imsdk.internal.client.MessageClient;
import com.kwai.imsdk.internal.data.ChatTarget;
import com.kwai.imsdk.internal.dataobj.MessageData;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.internal.util.CollectionUtils;
import com.kwai.imsdk.internal.util.MessageProtoConverter;

import io.reactivex.Observable;

import java.util.List;

public final class ReferenceMsg extends BaseMsg {
    private ReferenceMessage contentProto;
    private long referenceSeq;

    public ReferenceMsg(MessageDataObj msgDataObj) {
        super(msgDataObj);
    }

    @Override
    public final String getSummary() {
        // Only a reply whose contentType is 0 is parsed as a TextMessage and its text shown;
        // anything else, including a missing proto or reply, falls back to the localized type
        // name.
        if (this.contentProto != null && this.contentProto.replyContent != null && this.contentProto.replyContent.contentType == 0) {
            try {
                TextMessage simpleText = TextMessage.parseFrom(this.contentProto.replyContent.content);
                return simpleText.text;
            } catch (Exception e) {
                e.printStackTrace();
                // A reply body that fails to parse yields an empty summary, not the type name.
                return "";
            }
        }
        return KwaiIMManager.getInstance().getLocalizedName(this);
    }

    @Override
    public final void handleContent(byte[] content) {
        try {
            // On a parse failure contentProto keeps its prior value, which is null on a fresh
            // message.
            this.contentProto = ReferenceMessage.parseFrom(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @WorkerThread
    public final void beforeInsert(String instanceId) {
        // A quote that is already embedded is kept as is, so no lookup happens.
        if (this.contentProto.referencedMessage != null) {
            return;
        }
        if (this.referenceSeq <= 0) {
            throw new IllegalArgumentException("reference msg refer nothing...");
        }
        // Look for the referenced message among the loaded messages first, then in the local store.
        BaseMsg referMsg = Observable.fromIterable(KwaiIMManager.getInstanceById(instanceId).getMessagesOrEmpty(new ChatTarget(this.mTargetType, this.mTarget))).filter(msg -> matchesReference(msg)).firstElement().blockingGet();
        // firstElement().blockingGet() blocks the calling thread and yields null when nothing
        // matches, which is why this runs on a worker thread and then falls back to the local
        // store.
        if (referMsg != null) {
            this.contentProto.referencedMessage = MessageProtoConverter.buildFromMsg(referMsg);
            setContentBytes(MessageNano.toByteArray(this.contentProto));
            return;
        }
        // The local store is queried by target, target type and referenceSeq with a limit argument
        // of 1, and only the first result is used.
        List<BaseMsg> messages = MessageClient.get(instanceId).getLocalKwaiMsgOrderBySeqAsc(this.mTarget, this.mTargetType, this.referenceSeq, 1);
        if (CollectionUtils.safeSize(messages) > 0) {
            MessageData referMessageData = messages.get(0);
            this.contentProto.referencedMessage = MessageProtoConverter.buildFromMessageData(referMessageData, this.mTargetType);
            setContentBytes(MessageNano.toByteArray(this.contentProto));
        } else if (this.contentProto.referencedMessage == null) {
            throw new IllegalArgumentException("reference msg refer nothing...");
        }
    }

    private boolean matchesReference(BaseMsg msg) {
        // Matches on the exact seq and skips messages whose outbound status is 2.
        return msg.getOutboundStatus() != 2 && msg.getSeq() == this.referenceSeq;
    }
}
