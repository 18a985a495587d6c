/*
 * Couples a paged list to a refresh target. It registers a page listener that asks the target to
 * reload when a refresh begins or any load fails. refresh() resets retrying, gives the target a
 * fresh retry callback and restarts the list. The retry callback reloads the target with a toast
 * when offline, and refreshes the list when online.
 */
package com.kwai.loadmore;

import com.kwai.app.ringtone.controlviews.AppResource;
import com.kwai.app.toast.Toaster;
import com.velbeno.paging.PageListener;
import com.velbeno.paging.PagedList;
import com.velbeno.utility.AppContext;
import com.velbeno.utility.utils.NetworkUtils;

public final class RefreshController {
  final PageListener stateListener = new PageListener() {
    @Override
    public final void onLoadStateChanged(final boolean isLoading) {
    }

    @Override
    public final void onRefreshStateChanged(final boolean isRefreshing) {
      // Only the start of a refresh triggers a reload; its end does nothing.
      if (isRefreshing && retryEnabled) {
        target.reload();
      }
    }

    @Override
    public final void onLoadFailed(final boolean isRefresh, final Throwable throwable) {
      if (retryEnabled) {
        target.reload();
      }
    }
  };

  final PagedList loader;
  RefreshTarget target;
  boolean retryEnabled = true;

  public RefreshController(final RefreshTarget target, final PagedList loader) {
    this.target = target;
    this.loader = loader;

    // Registered once here rather than in refresh(), so repeated refreshes add no extra listeners.
    this.loader.addListener(stateListener);
  }

  public final void refresh() {
    retryEnabled = true;

    target.setRetryCallback(new NetworkRetryListener());

    // A refresh starts over from the first page, whether or not the last page was reached.
    loader.refresh();
  }

  public interface RefreshTarget {
    void reload();

    void setRetryCallback(RetryCallback callback);
  }

  public interface RetryCallback {
    void onRetry();
  }

  private final class NetworkRetryListener implements RetryCallback {

    @Override
    public final void onRetry() {

      if (!NetworkUtils.isNetworkConnected(AppContext.context)) {
        Toaster.showLong(AppResource.ResStrings.network_unavailable);

        target.reload();
      } else {
        loader.refresh();
      }
    }
  }
}
