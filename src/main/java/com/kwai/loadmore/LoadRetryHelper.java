/*
 * Couples a retry UI with a feed source: retry hands the loadable a RetryAction, and the source
 * observer resets the loadable after a successful load, or after an error, while enabled is set.
 */
package com.kwai.loadmore;

import com.kwai.app.ringtone.controlviews.R;
import com.kwai.app.toast.ToastUtils;
import com.velbeno.page.list.FeedItemControlView;
import com.velbeno.page.list.PageListObserver;
import com.velbeno.utility.AppContext;
import com.velbeno.utility.utils.NetworkUtils;

public final class LoadRetryHelper {
  /**
   * 可加载
   */
  public interface Loadable {
    /**
     * 请求重试
     * @param retryable 可重试
     */
    void requestRetry(Retryable retryable);

    /**
     * 重置加载状态，完全重试
     */
    void resetLoading();
  }

  /**
   * 可重试
   */
  public interface Retryable {
    void onRetry();
  }

  /**
   * 重试动作
   */
  private final class RetryAction implements Retryable {
    @Override
    public void onRetry() {
      // With no network connection, the retry shows a toast and resets loading instead of
      // reloading.
      if (!NetworkUtils.isNetworkConnected(AppContext.context)) {
        ToastUtils.show(R.string.network_unavailable);
        loadable.resetLoading();
        return;
      }
      source.reload();
    }
  }

  Loadable loadable;
  /**
   * feed数据源
   */
  final FeedItemControlView source;
  /**
   * 可用
   */
  boolean enabled = true;

  /**
   * 网络通知，重试
   */
  final PageListObserver networkListener = new PageListObserver() {
    @Override
    public void onStartLoading(boolean error) {
      // no op
    }

    @Override
    public void onFinishLoading(boolean success) {
      // A finish with success false does not reset here.
      if (success && enabled) {
        loadable.resetLoading();
      }
    }

    @Override
    public void onError(boolean error, Throwable exception) {
      if (enabled) {
        loadable.resetLoading();
      }
    }
  };

  public LoadRetryHelper(Loadable loadable, FeedItemControlView source) {
    this.loadable = loadable;
    this.source = source;
    // The observer is registered at construction, so the helper follows the source from then on.
    source.registerObserver(networkListener);
  }

  public final void retry() {
    enabled = true;
    loadable.requestRetry(new RetryAction());
    // A load already in progress is restarted with reload.
    if (source.isLoading()) {
      source.reload();
    }
  }
}
