/*
 * Maps the current cursor row to a MediaItem through one shared stateless instance.
 */
package com.velbeno.media.finder;

import android.database.Cursor;

import com.velbeno.media.MediaItem;

import io.reactivex.functions.Function;

final class VideoRowMapper implements Function<Cursor, MediaItem> {
    static final Function<Cursor, MediaItem> INSTANCE = new VideoRowMapper();

    private VideoRowMapper() {
    }

    // Columns follow VideoFinder's projection; date_added is converted from seconds to milliseconds.
    @Override
    public final MediaItem apply(Cursor cursor) throws Exception {
        // Column 3 goes to duration, and column 2 times 1000 goes to dateAdded, so 1,600,000,000
        // becomes 1,600,000,000,000.
        return new MediaItem(cursor.getLong(0), cursor.getString(1), cursor.getLong(3), cursor.getLong(2) * 1000);
    }
}
