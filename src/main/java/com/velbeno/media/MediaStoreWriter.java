/*
 * Adds an entry to the external MediaStore audio table from an AudioItem, through the global
 * application context's ContentResolver, and returns the Uri that insert gives for the new row.
 */
package com.velbeno.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.velbeno.utility.AppGlobals;

public final class MediaStoreWriter {
    public static Uri insertAudio(AudioItem item) {
        ContentResolver contentResolver = AppGlobals.context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_data", item.path);
        values.put("date_added", Long.valueOf(item.dateAdded));
        // The MIME type is fixed to AAC whatever the item holds, and title and display name both
        // come from displayName.
        values.put("mime_type", "audio/aac");
        values.put("duration", Long.valueOf(item.duration));
        values.put("_display_name", item.displayName);
        values.put("title", item.displayName);
        values.put("artist", item.artist);
        values.put("_size", Long.valueOf(item.size));
        values.put("album", item.album);
        return contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }
}
