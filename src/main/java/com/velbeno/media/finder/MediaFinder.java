/*
 * Shared pipeline for loading media items from one or more MediaStore cursors. load() runs
 * queryCursors immediately when called. On subscription it emits one item per row through
 * cursorMapper, drops items rejected by filter, and emits the rest sorted by comparator once the
 * source completes. Cursors are closed when the source completes, errors or is disposed.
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

public abstract class MediaFinder<T> {
    /**
     * Cap on rows emitted across all cursors combined, not per cursor.
     */
    long maxRows = 6000L;

    public MediaFinder() {
    }

    public abstract List<Cursor> queryCursors();

    public Observable<T> load() {
        return Observable.just(this.queryCursors()).concatMap((it) -> {
            return this.mapToItems(it);
        }).filter(this.filter()).sorted(this.comparator());
    }

    private ObservableSource<T> mapToItems(List<Cursor> cursors) throws Exception {
        return this.createSource(cursors, this.cursorMapper());
    }

    private Observable<T> createSource(List<Cursor> cursors, Function<Cursor, T> mapper) {
        return Observable.<T>create((emitter) -> {
            this.emitRows(cursors, mapper, emitter);
        }).doFinally(() -> {
            closeCursors(cursors);
        });
    }

    private void emitRows(List<Cursor> cursors, Function<Cursor, T> mapper, ObservableEmitter<T> emitter) throws Exception {
        long count = 0L;
        for(Cursor cursor : cursors) {
            try {
                // Stops once 6000 items were emitted or the subscriber disposed; any remaining
                // cursors then emit nothing.
                while(cursor.moveToNext() && count < this.maxRows && !emitter.isDisposed()) {
                    try {
                        T item = mapper.apply(cursor);
                        emitter.onNext(item);
                        ++count;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        emitter.onComplete();
    }

    private static void closeCursors(List<Cursor> cursors) throws Exception {
        for (Cursor cursor : cursors) {
            try {
                cursor.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public abstract Function<Cursor, T> cursorMapper();

    public abstract Predicate<T> filter();

    public abstract Comparator<T> comparator();
}
