/*
 * Inserts one audio file's metadata into the external audio MediaStore collection and returns the
 * Uri of the new row.
 */
package com.velbeno.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.velbeno.utility.AppContext;

public final class AudioMediaInserter {
    public static Uri insertAudio(AudioFile audioFile) {
        ContentResolver contentResolver = AppContext.context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", audioFile.path);
        contentValues.put("date_added", Long.valueOf(audioFile.dateAdded));
        // The MIME type is fixed to audio/aac whatever the file's real format is.
        contentValues.put("mime_type", "audio/aac");
        contentValues.put("duration", Long.valueOf(audioFile.duration));
        contentValues.put("_display_name", audioFile.title);
        contentValues.put("title", audioFile.title);
        contentValues.put("artist", audioFile.artist);
        contentValues.put("_size", Long.valueOf(audioFile.size));
        contentValues.put("album", audioFile.album);
        // ContentResolver.insert can return null when the provider creates no row, and that null
        // is returned to the caller unchanged.
        return contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
    }
}
