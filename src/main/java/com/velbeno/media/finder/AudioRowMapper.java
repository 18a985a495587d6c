/*
 * Maps the current cursor row to an AudioFile through one shared stateless instance.
 */
package com.velbeno.media.finder;

import android.database.Cursor;

import com.velbeno.media.AudioFile;

import io.reactivex.functions.Function;

final class AudioRowMapper implements Function<Cursor, AudioFile> {
    static final Function<Cursor, AudioFile> INSTANCE = new AudioRowMapper();

    private AudioRowMapper() {
    }

    // Columns follow AudioFinder.audioProjection(); date_added is converted from seconds to milliseconds.
    @Override
    public final AudioFile apply(Cursor cursor) throws Exception {
        // Column 3 is passed before column 2. Column 2 is scaled by 1000, so 1,600,000,000 becomes
        // 1,600,000,000,000.
        return new AudioFile(cursor.getLong(0), cursor.getString(1), cursor.getLong(3), cursor.getLong(2) * 1000, cursor.getString(4), cursor.getString(5), cursor.getLong(6), cursor.getString(7));
    }
}
