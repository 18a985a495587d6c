/*
 * Inserts one audio file's metadata as a new row in MediaStore's external audio table through
 * GlobalConfig.context, which must be set before use.
 */
package com.velbeno.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.velbeno.utility.GlobalConfig;

public class MediaStoreInserter {
    public MediaStoreInserter() {
    }

    public static Uri insertAudio(AudioItem item) {
        ContentResolver contentResolver = GlobalConfig.context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put("_data", item.path);
        values.put("date_added", item.dateAdded);
        // The MIME type is fixed to audio/aac for every item.
        values.put("mime_type", "audio/aac");
        values.put("duration", item.duration);
        values.put("_display_name", item.title);
        values.put("title", item.title);
        values.put("artist", item.artist);
        values.put("_size", item.size);
        values.put("album", item.album);

        // Returns the new row's content URI as ContentResolver.insert reports it, which may be
        // null.
        Uri insertUri = contentResolver.insert(uri, values);
        return insertUri;
    }
}
