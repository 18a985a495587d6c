/*
 * Ends a failed page request for its page list. It reads the first-load flag, clears the
 * requesting, refreshing and pending-observable state, and then passes the error to each
 * registered listener.
 */
package com.velbeno.retrofit;

import com.velbeno.paging.PageListener;

import io.reactivex.functions.Consumer;

import java.util.Iterator;

final class ErrorHandler implements Consumer {
  private final PageList pageList;

  ErrorHandler(PageList pageList) {
    this.pageList = pageList;
  }

  @Override
  public final void accept(Object object) {
    PageList pageList = this.pageList;
    Throwable throwable = (Throwable) object;
    // This is read before refreshing is cleared, because isFirstLoad returns true while a refresh
    // is under way.
    boolean firstLoad = pageList.isFirstLoad();
    pageList.requesting = false;
    pageList.refreshing = false;
    pageList.pageObservable = null;

    for (Iterator iterator = pageList.listeners.iterator(); iterator.hasNext(); ) {
      PageListener listener = (PageListener) iterator.next();
      listener.onLoadFailed(firstLoad, throwable);
    }
  }
}
