/*
 * Singleton that tracks upload progress per message and enforces a maximum file size for uploads.
 * Progress is kept in a map keyed by the message key computed from the message data.
 */
package com.kwai.imsdk.internal;

import com.kwai.imsdk.internal.dataobj.MessageData;
import com.kwai.imsdk.internal.util.MessageProtoConverter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class UploadManager {

    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Maps each message key to its latest upload progress; the last setProgress call for a key
     * replaces any earlier value.
     */
    public final Map<String, Float> pendingProgress = new HashMap<>();

    private UploadManager() {}

    public final void setProgress(MessageData data, float progress) {
        String key = MessageProtoConverter.getMessageKey(data);
        pendingProgress.put(key, progress);
    }

    public final void removeProgress(MessageData data) {
        String key = MessageProtoConverter.getMessageKey(data);
        // Removing a key that was never set leaves the map unchanged.
        if (pendingProgress.containsKey(key)) {
            pendingProgress.remove(key);
        }
    }

    public static void checkFileSize(File file) {
        // The limit is 10485760 bytes, i.e. 10 × 1024 × 1024; a null file passes, and a file of
        // exactly that size is still accepted.
        if (file != null && (file.length() > 10485760L)) {
            throw new FileSizeExceedException();
        }
    }

    private static class FileSizeExceedException extends IllegalArgumentException {

        private FileSizeExceedException() {
            super(String.format("file bytes too much, limit=%s", 10485760L));
        }
    }
}
