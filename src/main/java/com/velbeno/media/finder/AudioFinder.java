/*
 * Lists audio files from MediaStore's internal table and, when storage is mounted, its external
 * table, each queried newest first by date_added. MediaFinder.load maps each row with toAudioItem,
 * keeps only items whose file exists on disk and sorts the combined list newest first.
 */
package com.velbeno.media.finder;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velbeno.media.AudioItem;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AudioFinder extends MediaFinder<AudioItem> {
    public AudioFinder() {
    }

    public String[] getProjection() {
        return new String[]{"_id", "_data", "date_added", "duration", "title", "artist", "_size", "album"};
    }

    @Override
    public List<Cursor> queryCursors() {
        List<Cursor> cursors = new ArrayList<>();
        // A null cursor from a failed query is skipped, so the returned list may be empty.
        Cursor cursor = (new CursorBuilder()).setUri(MediaStore.Audio.Media.INTERNAL_CONTENT_URI).setProjection(this.getProjection()).setSortColumn("date_added").setSortDirection(CursorBuilder.SortDirection.DESC).query();
        if(cursor != null) {
            cursors.add(cursor);
        }

        if(StorageUtils.isExternalStorageAvailable()) {
            cursor = (new CursorBuilder()).setUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).setProjection(this.getProjection()).setSortColumn("date_added").setSortDirection(CursorBuilder.SortDirection.DESC).query();
            if(cursor != null) {
                cursors.add(cursor);
            }
        }

        return cursors;
    }

    private static AudioItem toAudioItem(Cursor cursor) throws Exception {
        // Column indexes follow getProjection order; duration (index 3) is passed before
        // date_added (index 2), which MediaStore stores in seconds, so 1500 becomes 1500000 ms.
        return new AudioItem(cursor.getLong(0), cursor.getString(1), cursor.getLong(3), 1000L * cursor.getLong(2), cursor.getString(4), cursor.getString(5), cursor.getLong(6), cursor.getString(7));
    }

    @Override
    public Function<Cursor, AudioItem> cursorMapper() {
        return (cursor) -> {
            return toAudioItem(cursor);
        };
    }

    @Override
    public Predicate<AudioItem> filter() {
        return (item) -> {
            return fileExists(item);
        };
    }

    private static boolean fileExists(AudioItem item) throws Exception {
        Uri uri = Uri.parse(item.path);
        String path = uri.getScheme() != null ? uri.getPath() : null;
        if(TextUtils.isEmpty(path)) {
            path = item.path;
        }

        File file = new File(path);
        return file.exists();
    }

    private static int compareByDateDesc(AudioItem a, AudioItem b) {
        // Passing b before a gives descending order, so the largest dateAdded sorts first.
        return Long.compare(b.dateAdded, a.dateAdded);
    }

    @Override
    public Comparator<AudioItem> comparator() {
        return (a, b) -> {
            return compareByDateDesc(a, b);
        };
    }
}
