/*
 * Video message whose content is a VideoMessage proto holding video URI, cover URI, dimensions,
 * duration and file extension. handleContent parses stored bytes into videoProto, refreshContent
 * rebuilds it from mFileUri and the cover path, and every setter re-serializes it with
 * setContentBytes so the bytes track the proto. Local file URIs are registered in mFileMap under
 * videoKey and coverKey; getFiles exposes them, and setPathForKey writes new paths back by those
 * keys.
 */
package com.kwai.imsdk.msg;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.im.proto.message.VideoMessage;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.components.utils.FileUtils;
import com.kwai.imsdk.internal.FileUriUtils;
import com.kwai.imsdk.internal.UploadableMsg;
import com.kwai.imsdk.internal.KwaiIMManager;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.internal.util.OptionalValue;

import java.io.File;
import java.util.Map;

public final class VideoMsg extends UploadableMsg {
    public static String coverKey = "_cover";
    public static String videoKey = "_video";
    private String coverPath;
    private int duration;
    private String fileExt;
    private int height;
    private VideoMessage videoProto;
    private int width;

    public VideoMsg(MessageDataObj messageDO) {
        super(messageDO);
    }

    @Override
    public final void setPath(String path) {
        // Without a parsed proto the path is dropped, since there is nothing to re-serialize.
        if (this.videoProto != null) {
            this.videoProto.uri = path;
            setContentBytes(MessageNano.toByteArray(this.videoProto));
        }
    }

    @Override
    public final String getPath() {
        if (this.videoProto != null) {
            return this.videoProto.uri;
        }
        return null;
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    public final void refreshContent() {
        // Does not call the superclass version. mFileMap is cleared first so cacheFileUri
        // re-registers only the files referenced by the rebuilt proto.
        VideoMessage videoProto = new VideoMessage();
        this.mFileMap.clear();
        videoProto.uri = OptionalValue.of(cacheFileUri(videoKey, this.mFileUri)).orElse("");
        videoProto.coverUri = OptionalValue.of(cacheFileUri(coverKey, getCoverPath())).orElse("");
        // Dimensions and duration prefer the parsed proto and use the width, height and duration
        // fields only when no proto exists.
        videoProto.width = this.videoProto != null ? this.videoProto.width : this.width;
        videoProto.height = this.videoProto != null ? this.videoProto.height : this.height;
        videoProto.duration = this.videoProto != null ? this.videoProto.duration : this.duration;
        // An explicit fileExt wins; otherwise the extension is derived from mFileUri.
        videoProto.fileExt = TextUtils.isEmpty(this.fileExt) ? FileUtils.getFileExt(this.mFileUri) : this.fileExt;
        this.videoProto = videoProto;
        setContentBytes(MessageNano.toByteArray(this.videoProto));
    }

    private String cacheFileUri(String mediaKey, String origFileUri) {
        // Only file URIs are registered: the URI's path goes to prepareFile, is stored in mFileMap
        // under mediaKey and is returned re-encoded via Uri.fromFile; any other URI is returned
        // unchanged and not mapped.
        if (FileUriUtils.isFileUri(origFileUri)) {
            String uri = Uri.parse(origFileUri).getPath();
            prepareFile(uri);
            File to = new File(uri);
            this.mFileMap.put(mediaKey, to);
            return Uri.fromFile(to).toString();
        }
        return origFileUri;
    }

    @Override
    @NonNull
    public final Map<String, File> getFiles() {
        // Filled lazily from the current paths; if neither is a file URI the map stays empty and
        // this runs again on the next call.
        if (this.mFileMap.isEmpty()) {
            cacheFileUri(videoKey, getPath());
            cacheFileUri(coverKey, getCoverPath());
        }
        return this.mFileMap;
    }

    @Override
    public final String getSummary() {
        return KwaiIMManager.getInstance().getLocalizedName(this);
    }

    @Override
    public final void handleContent(byte[] content) {
        try {
            this.videoProto = VideoMessage.parseFrom(content);
        } catch (Exception e) {
            MyLog.e(e);
        }
    }

    private String getCoverPath() {
        // A parsed proto's coverUri takes precedence over the coverPath field.
        if (this.videoProto != null) {
            return this.videoProto.coverUri;
        }
        return this.coverPath;
    }

    @Override
    public final void setPathForKey(String fileKey, String absolutePath) {
        // A cover path is ignored when no proto exists, the video key goes through setPath with
        // the same rule, and unknown keys are only logged.
        if (TextUtils.equals(fileKey, coverKey)) {
            if (this.videoProto != null) {
                this.videoProto.coverUri = absolutePath;
                setContentBytes(MessageNano.toByteArray(this.videoProto));
                return;
            }
            return;
        }
        if (TextUtils.equals(fileKey, videoKey)) {
            setPath(absolutePath);
        } else {
            MyLog.e("path key not support.");
        }
    }

    @Override
    public final String getName() {
        return "video_msg";
    }
}
