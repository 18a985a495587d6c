/*
 * Adds paging entry points: refresh clears seen keys and reloads from an empty cursor, and
 * loadMore continues from the stored cursor. Both filter out items already emitted.
 */
package com.kwai.middleware.imp;

import android.support.annotation.CheckResult;
import android.text.TextUtils;

import com.kwai.middleware.imp.internal.PageCursorHolder;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public abstract class RefreshableLoader<T extends PageCursorHolder<String>> extends PageLoader<T> {

    @CheckResult
    public Observable<List<T>> refresh() {
        seenKeys.clear();
        return filterNewItems(requestPage(""));
    }

    @CheckResult
    public Observable<List<T>> loadMore() {
        // Once the end is reached, no request is made; an empty cursor falls back to refresh.
        if (hasNoMore()) return Observable.just(Collections.emptyList());
        return TextUtils.isEmpty(cursor) ? refresh() : filterNewItems(requestPage(cursor));
    }
}
