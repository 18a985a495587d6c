package com.velbeno.media.finder;

import android.net.Uri;
import android.text.TextUtils;

import com.velbeno.media.AudioFile;

import io.reactivex.functions.Predicate;

import java.io.File;

final class FileExistsPredicate implements Predicate<AudioFile> {
    static final Predicate<AudioFile> INSTANCE = new FileExistsPredicate();

    private FileExistsPredicate() {
    }

    @Override
    public final boolean test(AudioFile audioFile) throws Exception {
        // Uses a URI's path component, and the raw string for a plain path or an empty path; rows
        // whose file no longer exists are dropped.
        Uri uri = Uri.parse(audioFile.path);
        String path = uri.getScheme() != null ? uri.getPath() : null;
        if (TextUtils.isEmpty(path)) {
            path = audioFile.path;
        }
        return new File(path).exists();
    }
}
