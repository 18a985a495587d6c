/*
 * Lists videos from MediaStore's internal table and, when external storage is mounted or
 * read-only, its external table, mapping each row's id, path, duration and date to a VideoItem.
 * Through MediaFinder.load, items whose file is missing are dropped and the rest are sorted newest
 * first across both tables.
 */
package com.velbeno.media.finder;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velbeno.media.VideoItem;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VideoFinder extends MediaFinder<VideoItem> {
    public VideoFinder() {
    }

    public String[] getProjection() {
        return new String[]{"_id", "_data", "date_added", "duration"};
    }

    @Override
    public List<Cursor> queryCursors() {
        List<Cursor> cursors = new ArrayList<>();
        // Each query is already sorted by date_added DESC, but the final order comes from
        // comparator after both tables are merged.
        Cursor cursor = (new CursorBuilder()).setUri(MediaStore.Video.Media.INTERNAL_CONTENT_URI).setProjection(this.getProjection()).setSortColumn("date_added").setSortDirection(CursorBuilder.SortDirection.DESC).query();
        if(cursor != null) {
            cursors.add(cursor);
        }

        if(StorageUtils.isExternalStorageAvailable()) {
            cursor = (new CursorBuilder()).setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setProjection(this.getProjection()).setSortColumn("date_added").setSortDirection(CursorBuilder.SortDirection.DESC).query();
            if(cursor != null) {
                cursors.add(cursor);
            }
        }

        return cursors;
    }

    private static VideoItem toVideoItem(Cursor cursor) throws Exception {
        // Index 3 is duration, and index 2 is date_added in seconds, multiplied to milliseconds:
        // 1500 becomes 1500000.
        return new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getLong(3), 1000L * cursor.getLong(2));
    }

    @Override
    public Function<Cursor, VideoItem> cursorMapper() {
        return (cursor) -> {
            return toVideoItem(cursor);
        };
    }

    @Override
    public Predicate<VideoItem> filter() {
        return (item) -> {
            return fileExists(item);
        };
    }

    private static boolean fileExists(VideoItem item) throws Exception {
        Uri uri = Uri.parse(item.path);
        // Only a URI with a scheme contributes its path; a plain path, or a scheme with an empty
        // path, falls back to item.path unchanged.
        String path = uri.getScheme() != null ? uri.getPath() : null;
        if(TextUtils.isEmpty(path)) {
            path = item.path;
        }

        File file = new File(path);
        return file.exists();
    }

    private static int compareByDateDesc(VideoItem a, VideoItem b) {
        return Long.compare(b.dateAdded, a.dateAdded);
    }

    @Override
    public Comparator<VideoItem> comparator() {
        return (a, b) -> {
            return compareByDateDesc(a, b);
        };
    }
}
