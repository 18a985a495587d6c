/*
 * Callbacks for a paged list's loading and refreshing state changes, and for failed loads.
 */
package com.velbeno.paging;

public interface PageListener {
    // page listener
    void onLoadStateChanged(boolean loading);

    void onRefreshStateChanged(boolean refreshing);

    /**
     * The refresh flag tells whether the failed load was a refresh or a load of more items.
     */
    void onLoadFailed(boolean refresh, Throwable error);
}
