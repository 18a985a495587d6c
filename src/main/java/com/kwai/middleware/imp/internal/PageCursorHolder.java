package com.kwai.middleware.imp.internal;

/** An item of a cursor-paged list; pagers drop repeats by its unique key. */
public interface PageCursorHolder<K> {
    K getUniqueKey();
}
