/*
 * Drives an Observable by walking the given cursors in list order and mapping each row with the
 * supplied function.
 */
package com.velbeno.media.finder;

import android.database.Cursor;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.List;

// Emits mapped rows from every cursor, stopping after maxRows rows in total.
final class CursorRowEmitter implements ObservableOnSubscribe {
    private final MediaFinder finder;
    private final List cursors;
    private final Function mapper;

    CursorRowEmitter(MediaFinder mediaFinder, List list, Function mapper) {
        this.finder = mediaFinder;
        this.cursors = list;
        this.mapper = mapper;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        MediaFinder mediaFinder = this.finder;
        long emitted = 0;
        for (Cursor cursor : (List<Cursor>) this.cursors) {
            try {
                // moveToNext is evaluated first, so a cursor still advances one row when the limit
                // is reached or the subscriber disposes. The limit spans all cursors: with maxRows
                // 5 and cursors of 3 and 4 rows, the second cursor yields only 2.
                while (cursor.moveToNext() && emitted < mediaFinder.maxRows && !emitter.isDisposed()) {
                    try {
                        emitter.onNext(this.mapper.apply(cursor));
                        emitted++;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The stream always completes here, and onError is never sent.
        emitter.onComplete();
    }
}
