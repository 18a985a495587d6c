package com.lsjwzh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A content view with loading, error and empty tips over it. Children are found by the ids
 * tcc_contentView, tcc_progressView, tcc_errorView, tcc_emptyView, tcc_loadingMoreView and
 * tcc_noMoreView; a missing progress or loading-more view is created here.
 */
public class TipsContentContainer extends FrameLayout {
  private View contentView;
  private View progressView;
  private View errorView;
  private View emptyView;
  private ProgressBar loadingMoreView;
  private View noMoreView;

  public TipsContentContainer(Context context) {
    super(context);
  }

  public TipsContentContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TipsContentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initTips();
  }

  public void initTips() {
    contentView = findChild("tcc_contentView");
    errorView = findChild("tcc_errorView");
    emptyView = findChild("tcc_emptyView");
    noMoreView = findChild("tcc_noMoreView");
    progressView = findChild("tcc_progressView");
    if (progressView == null) {
      progressView = new ProgressBar(getContext());
      addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
    View loadingMore = findChild("tcc_loadingMoreView");
    if (loadingMore instanceof ProgressBar) {
      loadingMoreView = (ProgressBar) loadingMore;
    } else {
      loadingMoreView = new ProgressBar(getContext());
      addView(loadingMoreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
          Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }
    resetTips();
  }

  private View findChild(String idName) {
    int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
    return id == 0 ? null : findViewById(id);
  }

  private static void show(View view, boolean visible) {
    if (view != null) {
      view.setVisibility(visible ? VISIBLE : GONE);
    }
  }

  private void showOnly(View tip) {
    show(progressView, tip == progressView);
    show(errorView, tip == errorView);
    show(emptyView, tip == emptyView);
    show(contentView, tip == contentView);
  }

  public void showLoading() {
    show(progressView, true);
    show(errorView, false);
    show(emptyView, false);
  }

  public void showError() {
    showOnly(errorView);
  }

  public void showEmpty() {
    showOnly(emptyView);
  }

  public void showContent() {
    showOnly(contentView);
  }

  public void hideTips() {
    showContent();
  }

  public void resetTips() {
    showContent();
    show(loadingMoreView, false);
    show(noMoreView, false);
  }

  public void showLoadingMore() {
    show(loadingMoreView, true);
    show(noMoreView, false);
  }

  public void hideLoadingMore() {
    show(loadingMoreView, false);
  }

  public void showNoMore() {
    show(loadingMoreView, false);
    show(noMoreView, true);
  }

  public void showLoadMoreButton() {
    show(loadingMoreView, false);
    show(noMoreView, false);
  }

  public View getContentView() {
    return contentView;
  }

  public View getProgressView() {
    return progressView;
  }

  public View getErrorView() {
    return errorView;
  }

  public View getEmptyView() {
    return emptyView;
  }

  public ProgressBar getLoadingMoreView() {
    return loadingMoreView;
  }
}
