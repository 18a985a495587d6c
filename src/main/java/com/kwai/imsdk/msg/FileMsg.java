/*
 * File message that works like AudioMsg: prepareContent describes the local file in a FileContent
 * proto, handleContent parses received bytes, and setUri rewrites the url, each time reserializing
 * into the content bytes.
 */
package com.kwai.imsdk.msg;

import android.net.Uri;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.proto.message.content.FileContent;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.imsdk.internal.KwaiIMManager;
import com.kwai.imsdk.internal.UploadableMsg;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;

import java.io.File;

public final class FileMsg extends UploadableMsg {
    private FileContent content;
    private String fileName = "";

    public FileMsg(MessageDataObj msgObj) {
        super(msgObj);
        // Fixes the type to 6 after setData has run, overriding the record's value.
        mMsgType = 6;
    }

    @Override
    public final void setUri(String url) {
        // Does nothing until a proto exists.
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
        super.prepareContent(); //先执行基类逻辑
        content = new FileContent();
        File cacheFile = new File(mLocalPath);
        content.url = Uri.fromFile(cacheFile).toString();
        // An empty fileName falls back to the file's own name, so "/sdcard/docs/report.pdf" gives
        // "report.pdf".
        content.fileName = TextUtils.isEmpty(fileName) ? cacheFile.getName() : fileName;
        this.setContentBytes(MessageNano.toByteArray(content));
    }

    @Override
    public final void handleContent(byte[] contentBytes) {
        try {
            // On failure the error is logged and the previous content, possibly null, stays.
            content = FileContent.parseFrom(contentBytes);
        } catch (Exception e) {
            MyLog.e(e);
        }
    }

    @Override
    public final String getName() {
        return "file_msg";
    }

    @Override
    public final String getSummary() {
        return KwaiIMManager.getInstance().getLocalizedName(this);
    }
}
