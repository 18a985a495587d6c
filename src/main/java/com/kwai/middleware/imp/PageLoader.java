/*
 * Holds cursor-based paging state: the next cursor, the total count, hot comments and the unique
 * keys already emitted. Subclasses supply requestPage, and filterNewItems drops items whose keys
 * were already seen, so overlapping pages are not repeated. A cursor of "no_more" marks the end of
 * the list.
 */
package com.kwai.middleware.imp;

import com.kwai.middleware.imp.internal.PageCursorHolder;
import com.kwai.middleware.imp.util.OptionalValue;

import io.reactivex.Observable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class PageLoader<T> {

    /**
     * Unique keys emitted since the last refresh; refresh clears this set.
     */
    protected final Set<String> seenKeys = new HashSet<>(64);

    String cursor = "";
    int count = 0;
    List<T> hotComments = null;

    PageLoader() {
        // Calls an overridable method, so a subclass's reset runs before that subclass's own
        // constructor body.
        reset();
    }

    /**
     * for sub comment pager
     */
    protected void reset() {
        this.cursor = "";
    }

    /**
     * request page List<T>
     *
     * @param cursor page cursor
     * @return observable
     */
    protected abstract Observable<List<T>> requestPage(String cursor);

    protected <U extends PageCursorHolder<String>> Observable<List<U>> filterNewItems(Observable<List<U>> commentsObservable) {
        // Filtering runs before recording so a page is not judged against its own keys. With seen
        // keys {a}, the page [a, b] emits [b] and leaves {a, b}; two items with the same key on
        // one page both pass.
        return (Observable) commentsObservable.map(this::filterUnseen).map(this::recordSeen);
    }

    private List filterUnseen(List items) throws Exception {
        // The list is already in memory, so blockingGet returns right away on the calling thread.
        return (List) Observable.fromIterable((List<PageCursorHolder>) items)
                .filter(this::isUnseen).toList()
                .blockingGet();
    }

    private boolean isUnseen(PageCursorHolder i) throws Exception {
        return !seenKeys.contains(i.getUniqueKey());
    }

    private List recordSeen(List items) throws Exception {
        seenKeys.addAll((Collection) Observable.fromIterable((List<PageCursorHolder>) items)
                .map(PageCursorHolder::getUniqueKey).toList()
                .blockingGet());
        return items;
    }

    public boolean hasNoMore() {
        // Case-insensitive, so "NO_MORE" also ends paging.
        return "no_more".equalsIgnoreCase(cursor);
    }

    public List<T> getHotComments() {
        // Returns an empty list when no hot comments have been set.
        return (List) OptionalValue.ofNullable(hotComments).orElse(Collections.emptyList());
    }
}
