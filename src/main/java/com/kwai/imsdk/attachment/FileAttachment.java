package com.kwai.imsdk.attachment;

import android.net.Uri;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.chat.log.Logger;
import com.kwai.chat.base.util.FileExtensionUtils;
import com.kwai.imsdk.internal.FileMessage;
import com.kwai.imsdk.internal.dataobj.MsgContentInfo;

import java.io.File;

public final class FileAttachment extends FileMessage {

    private com.kuaishou.proto.im.message.FileInfoMessage fileProto;
    private String customName = "";
    /**
     * Stays -1 unless changed, and validate copies it into the proto's type.
     */
    private int fileType = -1;

    public FileAttachment(MsgContentInfo contentInfo) {
        super(contentInfo);
    }

    @Override
    public final void setFilePath(String uri) {
        if (fileProto != null) {
            fileProto.uri = uri;
            setExtraBytes(com.google.protobuf.nano.MessageNano.toByteArray(fileProto));
        }
    }

    @Override
    public final String getFilePath() {
        return fileProto != null ? fileProto.uri : null;
    }

    @Override
    public final void validate() {
        super.validate();
        File fileImpl = new File(filePath);

        fileProto = new com.kuaishou.proto.im.message.FileInfoMessage();
        fileProto.uri = Uri.fromFile(fileImpl).toString();
        fileProto.type = fileType;
        // FileExtensionUtils derives the name from filePath unless a custom name was set.
        fileProto.name = TextUtils.isEmpty(customName) ? FileExtensionUtils.getFileName(filePath) : customName;

        this.setExtraBytes(com.google.protobuf.nano.MessageNano.toByteArray(fileProto));
    }

    @Override
    public final void decode(byte[] data) {
        try {
            // On a parse error the error is logged and the previous proto, or null, is kept.
            fileProto = com.kuaishou.proto.im.message.FileInfoMessage.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            Logger.logThrowable(e);
        }
    }
}
