// Stand-in for the IM SDK's processor of read notices (com.kwai.imsdk.internal.processors.ReadCommandProcessor):
// a conversation was read up to a seq (MessageReadRequest); its stored messages up to there become read.
package com.kwai.imsdk.internal.processors;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.proto.im.message.MessageReadRequest;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.imsdk.internal.dbmanager.MessageCacheManager;

public class ReadCommandProcessor extends PacketCommandProcessor {
    public ReadCommandProcessor setGroupRead(boolean groupRead) {
        return this;
    }

    @Override
    public void execute() {
        safeRun(() -> {
            try {
                MessageReadRequest read = MessageReadRequest.parseFrom(mPacketData.getData());
                String target = read.targetType == 0 && read.user != null ? String.valueOf(read.user.uid) : read.targetId;
                MessageCacheManager.get(mSubBiz).updateReadSeq(target, read.targetType, read.readSeq, true);
            } catch (InvalidProtocolBufferNanoException e) {
                MyLog.e(e);
            }
        });
    }
}
