/*
 * Location message that keeps a parsed LocationMessage. The constructor does not decode, so the
 * proto stays null until decode is called, and a parse failure is only logged.
 */
package com.kwai.imsdk.attachment;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.proto.im.message.LocationMessage;
import com.kwai.chat.log.Logger;
import com.kwai.imsdk.internal.dataobj.MsgContentInfo;

public final class LocationAttachment extends BaseAttachment {

    private LocationMessage locationProto;

    public LocationAttachment(MsgContentInfo contentInfo) {
        super(contentInfo);
    }

    @Override
    public final void decode(byte[] data) {
        try {
            locationProto = LocationMessage.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            Logger.logThrowable(e);
        }
    }
}
