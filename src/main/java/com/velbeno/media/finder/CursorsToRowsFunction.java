package com.velbeno.media.finder;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

// Turns the queried cursors into a stream of mapped rows and closes them once the stream ends.
final class CursorsToRowsFunction implements Function {
    private final MediaFinder finder;

    CursorsToRowsFunction(MediaFinder mediaFinder) {
        this.finder = mediaFinder;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        // doFinally closes the cursors on completion, error or disposal, so the list must not be
        // used afterwards.
        return Observable.create(new CursorRowEmitter(this.finder, list, this.finder.cursorMapper())).doFinally(new CursorCloser(list));
    }
}
