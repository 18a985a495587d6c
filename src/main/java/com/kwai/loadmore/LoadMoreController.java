/*
 * Drives load-more for a list: scroll events and load callbacks call updateLoadState, which calls
 * loadMore when the list cannot scroll further down, and otherwise toggles the no-more footer.
 * bind must be called to attach the listeners and decoration.
 */
package com.kwai.loadmore;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.lsjwzh.widget.TipsRecyclerViewContainer;
import com.velbeno.page.list.FeedItemControlView;
import com.velbeno.page.list.PageListObserver;

/**
 * 加载更多视图控制器
 */
public final class LoadMoreController {
  final TipsRecyclerViewContainer refreshView;
  private FeedItemControlView dataSource;
  private NoMoreDecoration noMoreDecoration = new NoMoreDecoration();
  private PageListObserver loadCallback = new PageListObserver() {

    @Override
    public void onStartLoading(boolean error) {

    }

    @Override
    public void onFinishLoading(boolean success) {
      // Rechecks after each finished load, so a list that still cannot scroll down can trigger the
      // next load at once.
      refreshView.showLoadingMore();
      updateLoadState(refreshView.getRecyclerView());
    }

    @Override
    public void onError(boolean error, Throwable exception) {
      refreshView.showLoadingMore();
    }
  };

  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      // Checking at drag start covers a list already at the bottom, where dragging yields no dy.
      if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
        updateLoadState(recyclerView);
      }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
      // The loading view is scrolled by minus the distance left to the bottom: range 3000, extent
      // 1000 and offset 1800 leave 200, giving setScrollY(-200), so the view sits 200 px lower.
      if (dy != 0) {
        updateLoadState(recyclerView);
      }

      // 加载更多视图移动跟随rv滚动
      if (refreshView.getLoadingMoreView() != null) {
          // 这里为什么是竖直滚动的距离而不是dy
          int diff = recyclerView.computeVerticalScrollRange()
                  - recyclerView.computeVerticalScrollExtent()
                  - recyclerView.computeVerticalScrollOffset();
          // 移动加载更多view
          refreshView.getLoadingMoreView().setScrollY( - diff);
          recyclerView.setClipToPadding(false);
          recyclerView.setClipChildren(false);
      }
    }
  };

  /**
   * 更新记载项目状态
   * @param recyclerView rv
   */
  private void updateLoadState(RecyclerView recyclerView) {
    // rv item>0
    // 能加载更多的状态
    // 非加载中状态
    if (recyclerView.getChildCount() > 0
        && LoadStates.isLoadable(dataSource)
        && !dataSource.isLoading()) {
      // 判断能否向下滚动，就是能否到了底部
      boolean reachBottom = !recyclerView.canScrollVertically(1);
      // 到达底部就显示加载视图
      if (reachBottom) {
        // The isLoading check above keeps a second loadMore from starting while one is running.
        refreshView.showContent();
        // 更新加载数据
        dataSource.loadMore();
      }
    } else {
      // The footer is shown only when no load is running and the source is not loadable, meaning
      // it has no items or hasMore is false.
      refreshView.showLoadingMore();
      // perhaps loadable change
      boolean showNoMore = !dataSource.isLoading() && !LoadStates.isLoadable(dataSource);
      // Decorations are invalidated only when the flag actually changes.
      if (showNoMore != noMoreDecoration.showNoMore) {
        noMoreDecoration.showNoMore = showNoMore;
        refreshView.getRecyclerView().invalidateItemDecorations();
      }
    }
  }

  public LoadMoreController(TipsRecyclerViewContainer refreshView, FeedItemControlView dataSource) {
    this.refreshView = refreshView;
    this.dataSource = dataSource;
  }

  /**
   * Remove-then-add lets bind run repeatedly without registering anything twice.
   */
  public final void bind() {
    refreshView.getRecyclerView().removeOnScrollListener(scrollListener);
    refreshView.getRecyclerView().addOnScrollListener(scrollListener);
    dataSource.unregisterObserver(loadCallback);
    dataSource.registerObserver(loadCallback);
    refreshView.getRecyclerView().removeItemDecoration(noMoreDecoration);
    refreshView.getRecyclerView().addItemDecoration(noMoreDecoration);
  }
}
