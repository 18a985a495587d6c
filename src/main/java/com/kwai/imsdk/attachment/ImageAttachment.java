/*
 * Image message that, when validated, re-encodes the chosen picture into the session's image
 * directory and describes that copy with an ImageMessage proto. createThumbnail loads the source
 * bitmap and saves it under a unique name. validate then reads the copy's bounds for width and
 * height and serializes the proto into extraBytes. decode fills the proto from received bytes, and
 * the path accessors work on its uri.
 */
package com.kwai.imsdk.attachment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.proto.im.message.ImageMessage;
import com.kwai.chat.log.Logger;
import com.kwai.imsdk.internal.ChatSessionManager;
import com.kwai.imsdk.internal.FileMessage;
import com.kwai.imsdk.internal.dataobj.MsgContentInfo;
import com.kwai.imsdk.internal.util.BitmapUtil;
import com.kwai.imsdk.internal.util.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public final class ImageAttachment extends FileMessage {

    private ImageMessage imageProto;

    public ImageAttachment(MsgContentInfo contentInfo) {
        super(contentInfo);
    }

    @Override
    public final void decode(byte[] data) {
        try {
            imageProto = ImageMessage.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            Logger.logThrowable(e);
        }
    }

    @Override
    public final void setFilePath(String filePath) {
        if (imageProto != null) {
            imageProto.uri = filePath;
            this.setExtraBytes(MessageNano.toByteArray(imageProto));
        }
    }

    @Override
    public final String getFilePath() {
        return imageProto != null ? imageProto.uri : null;
    }

    @Override
    public final void validate() {
        super.validate();

        File sourceImage = createThumbnail(filePath);
        // This only updates a proto that decode already set. The proto built below replaces it
        // either way with the copy's file uri.
        this.setFilePath(sourceImage.getAbsolutePath());

        // Width and height are measured on the saved copy, not on the source file.
        BitmapFactory.Options options = BitmapUtils.decodeBounds(sourceImage);

        imageProto = new ImageMessage();
        imageProto.uri = Uri.fromFile(sourceImage).toString();
        imageProto.width = options.outWidth;
        imageProto.height = options.outHeight;

        this.setExtraBytes(MessageNano.toByteArray(imageProto));
    }

    /**
     * 解码图片并保存到图片缓存目录，返回保存后的文件
     */
    private static File createThumbnail(String sourcePath) {

        String imageDir = ChatSessionManager.getInstance().sessionInfo.imageDir;
        File dir = new File(imageDir);
        // The directory is created only when it is missing. If mkdirs fails, the send stops with
        // an IllegalStateException.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("Permission Denied: cannot operate file.");
        }

        File sourceImage = new File(sourcePath);
        // The target ends with the source file name behind a random prefix, so each send gets its
        // own target file.
        File targetImage = new File(imageDir, UUID.randomUUID().toString() + "_" + sourceImage.getName());

        try {
            Bitmap anImage = BitmapUtil.loadBitmap(sourcePath);
            // A null bitmap means the source could not be decoded, and it is reported in the same
            // way as the directory failure.
            if (anImage == null) {
                throw new IllegalStateException("Permission Denied: cannot operate file.");
            }

            BitmapUtil.saveBitmap(anImage, targetImage.getAbsolutePath());
        } catch (IOException e) {
            Logger.logThrowable(e);
            throw new IllegalArgumentException("iamgePath: " + e.getMessage());
        }
        return targetImage;
    }
}
