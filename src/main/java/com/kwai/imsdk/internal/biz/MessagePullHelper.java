package com.kwai.imsdk.internal.biz;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.proto.MessageProto.PullMessage;
import com.kuaishou.proto.MessageProto.PullNewResponse;
import com.kuaishou.proto.MessageProto.PullOldResponse;
import com.kuaishou.proto.im.message.PullOldRequest;
import com.kuaishou.protobuf.im.message.PullNewRequest;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.imsdk.internal.data.ImMessagePullResult;
import com.kwai.imsdk.internal.dbmanager.MessageCacheManager;
import com.kwai.imsdk.internal.util.MessageConverter;
import com.kwai.imsdk.msg.BaseMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Requests for pulling messages of a conversation, and their answers turned into messages.
 */
public final class MessagePullHelper {
    private MessagePullHelper() {
    }

    /** Messages after maxSeq (the newest the device has), at most limit of them. */
    public static PullNewRequest buildPullNewRequest(long maxSeq, int limit, String target, int targetType) {
        PullNewRequest request = new PullNewRequest();
        request.minSeq = maxSeq;
        request.count = limit;
        request.target = target;
        return request;
    }

    /** Messages with seqs between minSeq and maxSeq, newest first, at most limit of them. */
    public static PullOldRequest buildPullOldRequest(long minSeq, long maxSeq, int limit, String target,
                                                     int targetType) {
        PullOldRequest request = new PullOldRequest();
        request.minSeq = minSeq;
        request.maxSeq = maxSeq;
        request.count = limit;
        request.target = target;
        request.targetType = targetType;
        return request;
    }

    /**
     * Older messages from the answer; the code is 1 while the server has more below them, 0 when
     * the oldest was reached, -1 when the answer could not be read.
     */
    public static ImMessagePullResult parseOldResult(PacketData response, String target, int targetType,
                                                     boolean save) {
        try {
            PullOldResponse answer = PullOldResponse.parseFrom(response.getData());
            List<BaseMsg> messages = toMessages(answer.messages, target, targetType, save);
            boolean reachedOldest = messages.isEmpty() || messages.get(messages.size() - 1).getSeq() <= 1;
            return new ImMessagePullResult(reachedOldest ? 0 : 1, messages);
        } catch (InvalidProtocolBufferNanoException e) {
            MyLog.e(e);
            return new ImMessagePullResult(-1, Collections.emptyList());
        }
    }

    public static List<BaseMsg> parseNewResult(PacketData response, String target, int targetType, boolean save) {
        try {
            return toMessages(PullNewResponse.parseFrom(response.getData()).messages, target, targetType, save);
        } catch (InvalidProtocolBufferNanoException e) {
            MyLog.e(e);
            return null;
        }
    }

    public static List<BaseMsg> parseAroundResult(PacketData response, String target, int targetType, boolean save) {
        return parseNewResult(response, target, targetType, save);
    }

    /** When asked to, the messages are stored (main sub-business; ones already stored are kept). */
    private static List<BaseMsg> toMessages(PullMessage[] wire, String target, int targetType, boolean save) {
        List<BaseMsg> messages = new ArrayList<>();
        for (PullMessage message : wire) {
            messages.add(MessageConverter.fromProto(message, target, targetType));
        }
        if (save) {
            MessageCacheManager.get(null).insertMessages(messages, false);
        }
        return messages;
    }
}
