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

    @Override // io.reactivex.functions.Predicate
    public final boolean test(MediaItem mediaItem) throws Exception {
        // Uses the URI's path component and falls back to the raw string when that is empty; items
        // whose file is gone are dropped.
        String path = Uri.parse(mediaItem.path).getPath();
        if (TextUtils.isEmpty(path)) {
            path = mediaItem.path;
        }
        return new File(path).exists();
    }
}
