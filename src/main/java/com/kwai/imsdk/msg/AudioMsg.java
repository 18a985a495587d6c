/*
 * Audio message that keeps an AudioContent proto and the message's content bytes in step:
 * prepareContent builds the proto from the local file for sending, handleContent parses received
 * bytes, and setUri rewrites the url and reserializes. getUri reads the url from whichever proto
 * is current, or null if there is none.
 */
package com.kwai.imsdk.msg;

import android.net.Uri;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.proto.message.content.AudioContent;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.components.utils.FileUtils;
import com.kwai.imsdk.internal.KwaiIMManager;
import com.kwai.imsdk.internal.UploadableMsg;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;

import java.io.File;

public final class AudioMsg extends UploadableMsg {
    private AudioContent content; //音频消息的proto
    /**
     * Empty and -1 are the defaults; prepareContent replaces an empty extension with one taken
     * from the local path.
     */
    private String fileExt = "";
    private int duration = -1; //语音的时长

    public AudioMsg(MessageDataObj msgObj) {
        super(msgObj);
    }

    @Override
    public final void setUri(String url) {
        // Does nothing until prepareContent or handleContent has produced a proto.
        if (content != null) {
            content.url = url;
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
        File cacheFile = new File(mLocalPath);
        content = new AudioContent();
        content.url = Uri.fromFile(cacheFile).toString();
        content.duration = duration;
        content.fileExt = TextUtils.isEmpty(fileExt) ? FileUtils.getFileExt(mLocalPath) : fileExt;
        this.setContentBytes(MessageNano.toByteArray(content));
    }


    @Override
    public final void handleContent(byte[] contentBytes) {
        // On a parse failure the error is logged and content keeps its previous value, which may
        // be null, so getUri then returns null.
        try {
            content = AudioContent.parseFrom(contentBytes);
        } catch (Exception e) {
            MyLog.e(e);
        }
    }

    @Override
    public final String getName() {
        return "audio_msg";
    }

    @Override
    public final String getSummary() {
        return KwaiIMManager.getInstance().getLocalizedName(this);
    }
}
