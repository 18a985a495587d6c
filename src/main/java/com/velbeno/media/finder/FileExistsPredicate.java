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

    @Override // io.reactivex.functions.Predicate
    public final boolean test(AudioFile audioFile) throws Exception {
        // Uses the URI's path component and falls back to the raw string when that is empty; rows
        // whose file no longer exists are dropped.
        String path = Uri.parse(audioFile.path).getPath();
        if (TextUtils.isEmpty(path)) {
            path = audioFile.path;
        }
        return new File(path).exists();
    }
}
