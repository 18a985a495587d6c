/*
 * Handles each page a page list's request emits. It stores the page, lets the subclass merge it
 * into the models and notifies the listeners. Then it clears the request flags so loadMore can run
 * again.
 */
package com.velbeno.retrofit;

import com.velbeno.paging.PageListener;

import io.reactivex.functions.Consumer;

import java.util.Iterator;

final class SuccessHandler implements Consumer {
  private final PageList pageList;

  SuccessHandler(PageList pageList) {
    this.pageList = pageList;
  }

  @SuppressWarnings({"unchecked", "Duplicates"})
  @Override
  public final void accept(Object object) {
    PageList pageList = this.pageList;
    PageList.PageResult result = (PageList.PageResult) object;
    // The PageResult constructor always sets finished to false, so this is true for every result
    // and the flags reset on each emission.
    boolean newData = !result.finished || result.data != null;
    boolean firstLoad = pageList.isFirstLoad();
    if (result.data != null) {
      // lastPage is updated before onPageLoaded, and page is replaced only after it.
      pageList.lastPage = pageList.isLastPage(result.data);
      pageList.onPageLoaded(result.data, pageList.models);
      pageList.page = result.data;
      for (Iterator iterator = pageList.listeners.iterator(); iterator.hasNext(); ) {
        PageListener listener = (PageListener) iterator.next();
        listener.onRefreshStateChanged(firstLoad);
      }
    }
    if (newData) {
      pageList.requesting = false;
      pageList.refreshing = false;
      pageList.pageObservable = null;
    }
  }
}
