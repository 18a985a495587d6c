/*
 * Voice message that sets its type to 5 after loading and keeps a VoiceMessage proto that only
 * decode fills. A parse failure prints the stack trace and leaves the proto unchanged.
 */
package com.kwai.imsdk.attachment;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.proto.im.message.VoiceMessage;
import com.kwai.imsdk.internal.dataobj.MsgContentInfo;

public final class VoiceAttachment extends BaseAttachment {

    private VoiceMessage voiceProto;

    public VoiceAttachment(MsgContentInfo contentInfo) {
        super(contentInfo);
        this.type = 5;
    }

    @Override
    public final void decode(byte[] data) {
        try {
            voiceProto = VoiceMessage.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
    }
}
