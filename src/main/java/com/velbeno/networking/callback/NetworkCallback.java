/*
 * Callbacks for refresh state, loading outcome and load failures with their exception.
 */
package com.velbeno.networking.callback;

public interface NetworkCallback {
    void onRefreshChanged(boolean isLoadMore);

    void onLoadingChanged(boolean isSuccess);

    void onLoadFailed(boolean isLoadMore, Throwable exception);
}
