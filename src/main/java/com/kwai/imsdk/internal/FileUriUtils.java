package com.kwai.imsdk.internal;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks on the uris of message files.
 */
public final class FileUriUtils {
    private FileUriUtils() {
    }

    /** True for "file:" uris (local files). */
    public static boolean isFileUri(String uri) {
        return !TextUtils.isEmpty(uri) && "file".equals(Uri.parse(uri).getScheme());
    }
}
