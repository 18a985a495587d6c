/*
 * Callbacks for paged network loads, each flagged by whether it concerns the first page.
 */
package com.velbeno.networking.listener;

public interface NetworkCallback {

    void onResult(boolean firstPage, boolean isLast);

    void onError(boolean firstPage, Throwable t);

    void onStateUpdate(boolean isFirstPage, boolean isLoading);

}
