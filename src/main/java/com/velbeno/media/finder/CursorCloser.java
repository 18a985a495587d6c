/*
 * Closes every cursor in a list and serves as the stream-end action for the cursor row stream.
 */
package com.velbeno.media.finder;

import android.database.Cursor;

import io.reactivex.functions.Action;

import java.util.List;

final class CursorCloser implements Action {
    private final List cursors;

    CursorCloser(List list) {
        this.cursors = list;
    }

    @Override
    public final void run() {
        for (Cursor cursor : (List<Cursor>) this.cursors) {
            // Each close is guarded separately, so one failing cursor does not stop the rest from
            // closing.
            try {
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
