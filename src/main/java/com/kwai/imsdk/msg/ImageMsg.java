/*
 * Image message that, before sending, copies the chosen file into the configured cache directory
 * under a unique name, reads its pixel size and stores both in an ImageContent proto serialized
 * into the content bytes. handleContent parses received bytes instead, and setUri rewrites the url
 * in whichever proto is current.
 */
package com.kwai.imsdk.msg;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.proto.message.content.ImageContent;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.components.utils.FileUtils;
import com.kwai.imsdk.internal.KwaiIMManager;
import com.kwai.imsdk.internal.UploadableMsg;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.internal.util.BitmapUtils;

import java.io.File;
import java.util.UUID;

public final class ImageMsg extends UploadableMsg {

    private ImageContent content;

    public ImageMsg(MessageDataObj msgObj) {
        super(msgObj);
    }

    @Override
    public final String getSummary() {
        return KwaiIMManager.getInstance().getLocalizedName(this);
    }

    @Override
    public final void handleContent(byte[] contentBytes) {
        try {
            // Parse errors are logged and content is left as it was.
            content = ImageContent.parseFrom(contentBytes);
        } catch (Exception e) {
            MyLog.e(e);
        }
    }

    @Override
    public final void setUri(String url) {
        if (this.content != null) {
            this.content.url = url;
            this.setContentBytes(MessageNano.toByteArray(content));
        }
    }

    @Override
    public final String getUri() {
        if (content != null) {
            return content.url;
        } else {
            return null;
        }
    }

    @Override
    public final void prepareContent() {
        super.prepareContent();
        KwaiIMManager manager = KwaiIMManager.getInstance();
        String orgPath = mLocalPath;

        // The cache directory comes from the manager's config, so without a config an
        // IllegalStateException stops preparation.
        if (manager.config == null) {
            throw new IllegalStateException("\u6ca1\u6709\u521d\u59cb\u5316!!!");
        }
        String cacheDir = manager.config.cacheDir;
        File cacheDirFile = new File(cacheDir);
        // An existing directory passes; a missing one must be creatable, or preparation aborts.
        if (!cacheDirFile.exists() && !cacheDirFile.mkdirs()) {
            throw new IllegalStateException("Permission Denied: cannot operate file.");
        }
        // The copy keeps the original file name behind a unique prefix, so "/a/pic.jpg" becomes
        // "<uuid>_pic.jpg" inside cacheDir.
        File cacheFile = new File(cacheDir, UUID.randomUUID().toString() + "_" + new File(orgPath).getName());
        FileUtils.copyFile(new File(orgPath), cacheFile);
        setUri(cacheFile.getAbsolutePath());

        // Width and height come from the outWidth and outHeight fields of the options that
        // BitmapUtils.decodeBounds returns for the copy.
        BitmapFactory.Options options = BitmapUtils.decodeBounds(cacheFile);

        content = new ImageContent();
        // The proto points at the cached copy, as a file URI, not at the original path.
        content.url = Uri.fromFile(cacheFile).toString();
        content.width = options.outWidth;
        content.height = options.outHeight;
        this.setContentBytes(MessageNano.toByteArray(content));
    }

    @Override
    public final String getName() {
        return "image_msg";
    }
}
