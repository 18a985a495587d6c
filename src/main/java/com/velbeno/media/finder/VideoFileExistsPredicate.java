package com.velbeno.media.finder;

import android.net.Uri;
import android.text.TextUtils;

import com.velbeno.media.MediaItem;

import io.reactivex.functions.Predicate;

import java.io.File;

final class VideoFileExistsPredicate implements Predicate<MediaItem> {
    static final Predicate<MediaItem> INSTANCE = new VideoFileExistsPredicate();

    private VideoFileExistsPredicate() {
    }

    @Override
    public final boolean test(MediaItem mediaItem) throws Exception {
        // Uses a URI's path component, and the raw string for a plain path or an empty path; items
        // whose file is gone are dropped.
        Uri uri = Uri.parse(mediaItem.path);
        String path = uri.getScheme() != null ? uri.getPath() : null;
        if (TextUtils.isEmpty(path)) {
            path = mediaItem.path;
        }
        return new File(path).exists();
    }
}
