// Stand-in for the IM SDK's processor of pushed messages (com.kwai.imsdk.internal.processors.PushCommandProcessor):
// the packet carries messages (PullNewResponse); those for the signed-in user are stored in their
// conversation: the other party for one-to-one messages, the receiving group or channel otherwise.
package com.kwai.imsdk.internal.processors;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.proto.MessageProto.PullMessage;
import com.kuaishou.proto.MessageProto.PullNewResponse;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.internal.dbmanager.MessageCacheManager;
import com.kwai.imsdk.internal.util.MessageConverter;
import com.kwai.imsdk.msg.BaseMsg;

import java.util.ArrayList;
import java.util.List;

public class PushCommandProcessor extends PacketCommandProcessor {
    @Override
    public void execute() {
        safeRun(() -> {
            try {
                String me = KwaiSignalManager.getInstance().getClientUserInfo().getUserId();
                List<BaseMsg> messages = new ArrayList<>();
                for (PullMessage wire : PullNewResponse.parseFrom(mPacketData.getData()).messages) {
                    String from = wire.from == null ? "" : String.valueOf(wire.from.uid);
                    String to = wire.to == null ? "" : String.valueOf(wire.to.uid);
                    String target = mTargetType == 0 && !from.equals(me) ? from : to;
                    messages.add(MessageConverter.fromProto(wire, target, mTargetType));
                }
                MessageCacheManager.get(mSubBiz).insertMessages(messages, false);
            } catch (InvalidProtocolBufferNanoException e) {
                MyLog.e(e);
            }
        });
    }
}
