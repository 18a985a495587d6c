/*
 * Writes one audio item's metadata as a new row in the MediaStore external audio table through the
 * content resolver taken from AppContext.sContext.
 */
package com.velbeno.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.velbeno.utility.AppContext;

public final class MediaStoreUtils {
    /**
     * AppContext.sContext must be non-null before this is called. The returned Uri is what
     * ContentResolver.insert gives: the new row's address, or null if the provider refused the
     * insert.
     */
    public static Uri insertAudio(AudioItem audioItem) {
        ContentResolver resolver = AppContext.sContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, audioItem.path);
        values.put(MediaStore.MediaColumns.DATE_ADDED, audioItem.dateAdded);
        values.put(MediaStore.Audio.Media.DURATION, audioItem.duration);
        // title is written into both DISPLAY_NAME and TITLE, so the shown name and the track title
        // are the same.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, audioItem.title);
        values.put(MediaStore.Audio.Media.TITLE, audioItem.title);
        values.put(MediaStore.Audio.Media.ARTIST, audioItem.artist);
        values.put(MediaStore.Audio.Media.SIZE, audioItem.size);
        values.put(MediaStore.Audio.Media.ALBUM, audioItem.album);
        return resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }
}
