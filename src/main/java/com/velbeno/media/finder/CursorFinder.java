/*
 * Turns a set of database cursors into a filtered, sorted RxJava stream. Subclasses supply the
 * cursors, a row mapper, a filter and a comparator; load reads the cursors in order through one
 * Observable, filters each mapped item and sorts the whole result, so nothing is emitted until
 * every row is read. Cursors are closed when the stream completes, fails or is disposed.
 */
package com.velbeno.media.finder;

import android.database.Cursor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Comparator;
import java.util.List;

public abstract class CursorFinder<T> {
    private long maxRows = 6000;

    public abstract List<Cursor> queryCursors();

    public abstract Function<Cursor, T> getMapper();

    public abstract Predicate<T> getFilter();

    public abstract Comparator<T> getComparator();

    public final Observable<T> load() {
        // queryCursors runs when load is called, not at subscription, so the cursors are opened
        // even if the result is never subscribed.
        return Observable.just(
                queryCursors()
        ).concatMap(cursors -> streamCursors(cursors))
                .filter(getFilter())
                .sorted(getComparator());
    }

    private ObservableSource<T> streamCursors(List cursors) {
        Function<Cursor, T> mapper = getMapper();
        return Observable.<T>create(emitter -> {
            readCursors(cursors, mapper, emitter);
        }).doFinally(() -> {
            closeCursors(cursors);
        });
    }

    // Emits at most maxRows items over all cursors
    private void readCursors(List cursors, Function<Cursor, T> mapper, ObservableEmitter<T> emitter) {
        long i = 0;
        for (Object object : cursors) {
            Cursor cursor = (Cursor) object;
            try {
                // The cap is tested after moveToNext, so reaching it still advances the cursor one
                // row; a row whose mapper throws is skipped and not counted toward the cap.
                while (cursor.moveToNext() && i < maxRows && !emitter.isDisposed()) {
                    try {
                        emitter.onNext(mapper.apply(cursor));
                        i++;
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        emitter.onComplete();
    }

    private static void closeCursors(List cursors) {
        for (Object object : cursors) {
            Cursor cursor = (Cursor) object;
            try {
                cursor.close();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
