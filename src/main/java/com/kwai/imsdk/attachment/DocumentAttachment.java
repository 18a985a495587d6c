/*
 * Document message that keeps its payload as a DocumentMessage proto and copies each change into
 * extraBytes. validate builds the proto from the local filePath, and decode parses received bytes
 * into it. setFilePath and getFilePath work on the proto's uri, so until one of those two sets the
 * proto, setFilePath does nothing and getFilePath returns null.
 */
package com.kwai.imsdk.attachment;

import android.net.Uri;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.chat.log.Logger;
import com.kwai.imsdk.internal.FileMessage;
import com.kwai.imsdk.internal.dataobj.MsgContentInfo;

import java.io.File;

public final class DocumentAttachment extends FileMessage {

    private com.kuaishou.proto.im.message.DocumentMessage docProto;
    private String customName = "";

    public DocumentAttachment(MsgContentInfo contentInfo) {
        super(contentInfo);
        // This replaces the type that loadFrom already read in the super constructor.
        this.type = 6;
    }

    @Override
    public final void setFilePath(String uri) {
        if (docProto != null) {
            docProto.uri = uri;
            setExtraBytes(MessageNano.toByteArray(docProto));
        }
    }

    @Override
    public final String getFilePath() {
        return docProto != null ? docProto.uri : null;
    }

    @Override
    public final void validate() {
        super.validate();
        docProto = new com.kuaishou.proto.im.message.DocumentMessage();
        File document = new File(filePath);
        docProto.uri = Uri.fromFile(document).toString();
        // customName starts empty, so the document's own file name is used unless a custom name
        // has been set.
        docProto.name = TextUtils.isEmpty(customName) ? document.getName() : customName;
        this.setExtraBytes(MessageNano.toByteArray(docProto));
    }

    @Override
    public final void decode(byte[] data) {
        try {
            // A parse failure is logged and leaves docProto as it was, which is null if nothing
            // was parsed before.
            docProto = com.kuaishou.proto.im.message.DocumentMessage.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            Logger.logThrowable(e);
        }
    }
}
