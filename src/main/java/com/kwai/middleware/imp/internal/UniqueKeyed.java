package com.kwai.middleware.imp.internal;

/** The same contract as PageCursorHolder under the name the comment models implement. */
public interface UniqueKeyed<K> extends PageCursorHolder<K> {
}
