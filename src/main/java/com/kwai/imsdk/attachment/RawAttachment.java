/*
 * Raw message that keeps its payload as a RawMessage proto, which only decode sets. A parse
 * failure prints its stack trace and keeps the previous proto.
 */
package com.kwai.imsdk.attachment;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.proto.im.message.RawMessage;
import com.kwai.imsdk.internal.dataobj.MsgContentInfo;

public final class RawAttachment extends BaseAttachment {
    protected RawMessage rawProto;

    public RawAttachment(MsgContentInfo contentInfo) {
        super(contentInfo);
    }

    @Override
    public final void decode(byte[] data) {
        try {
            rawProto = RawMessage.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
    }
}
