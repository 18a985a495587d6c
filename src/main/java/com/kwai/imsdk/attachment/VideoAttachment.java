package com.kwai.imsdk.attachment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.proto.im.message.VideoMessage;
import com.kwai.chat.log.Logger;
import com.kwai.chat.base.util.FileExtensionUtils;
import com.kwai.imsdk.internal.CachedFileTask;
import com.kwai.imsdk.internal.ResourceConfigManager;
import com.kwai.imsdk.internal.dataobj.MsgContentInfo;

import java.io.File;
import java.util.Map;

public final class VideoAttachment extends CachedFileTask {

    /**
     * These keys name the fileMap entries and select the branch in onFileReady, so the two uses
     * must stay in step.
     */
    public static String videoKey = "_video";
    public static String coverKey = "_cover";

    private VideoMessage proto;

    private String title;
    private String coverPath;
    private int fallbackWidth;
    private int fallbackHeight;
    private int fallbackDuration;

    public VideoAttachment(MsgContentInfo contentInfo) {
        super(contentInfo);
    }

    @Override
    public final void setFilePath(String uri) {
        if (proto != null) {
            proto.uri = uri;
            setExtraBytes(MessageNano.toByteArray(proto));
        }
    }

    @Override
    public final String getFilePath() {
        // Before any proto exists, the plain filePath is returned.
        return proto != null ? proto.uri : filePath;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public final void validate() {
        // The super implementation is not called; the whole proto and file map are rebuilt here
        // instead.
        VideoMessage videoMessage = new VideoMessage();

        // Cleared first so that a resource which is now remote does not keep an old File entry.
        fileMap.clear();

        String videoFile = getFilePath();
        videoFile = resolveUri(videoKey, videoFile);
        videoMessage.uri = videoFile;

        String coverFile = getCover();
        coverFile = resolveUri(coverKey, coverFile);
        videoMessage.coverUri = coverFile;

        // A proto left by decode or an earlier validate takes priority over the fallback fields,
        // so width, height and duration survive repeated validation.
        videoMessage.width = proto != null ? proto.width : fallbackWidth;
        videoMessage.height = proto != null ? proto.height : fallbackHeight;
        videoMessage.duration = proto != null ? proto.duration : fallbackDuration;
        videoMessage.name = TextUtils.isEmpty(title) ? FileExtensionUtils.getFileName(filePath) : title;
        proto = videoMessage;

        setExtraBytes(MessageNano.toByteArray(proto));
    }

    private String resolveUri(String key, String uri) {
        if (ResourceConfigManager.isLocalPath(uri)) {
            uri = Uri.parse(uri).getPath();
            checkFilePath(uri);

            File file = new File(uri);
            fileMap.put(key, file);
            uri = Uri.fromFile(file).toString();
        }
        return uri;
    }

    @NonNull
    @Override
    public final Map<String, File> getFiles() {
        // Resolving only when the map is empty avoids repeating validate's work. If both uris are
        // remote, the map stays empty and is resolved again on every call.
        if (fileMap.isEmpty()) {
            resolveUri(videoKey, getFilePath());
            resolveUri(coverKey, getCover());
        }
        return fileMap;
    }

    @Override
    public final void decode(byte[] data) {
        try {
            proto = VideoMessage.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            Logger.logThrowable(e);
        }
    }

    private String getCover() {
        return this.proto != null ? proto.coverUri : coverPath;
    }

    @Override
    public final void onFileReady(String key, String filePath) {
        if (TextUtils.equals(key, coverKey)) {
            if (proto != null) {
                // The cover path is written only into an existing proto; without one, the update
                // is dropped.
                proto.coverUri = filePath;
                setExtraBytes(MessageNano.toByteArray(proto));
            }
        } else if (TextUtils.equals(key, videoKey)) {
            setFilePath(filePath);
        } else {
            Logger.error("path key not support.");
        }
    }
}
