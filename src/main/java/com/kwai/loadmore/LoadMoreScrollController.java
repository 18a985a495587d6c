/*
 * Drives load-more paging for a RecyclerView inside a tips container. On scroll events, it checks
 * whether the list sits at its bottom and the paged list can load more. At the bottom, with no
 * load indicator showing, it shows the indicator and asks for the next page. That visibility check
 * is what keeps requests from repeating. The page listener hides the indicator again when the
 * refresh state changes or a load fails. bind attaches both listeners.
 */
package com.kwai.loadmore;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lsjwzh.widget.TipsRecyclerViewContainer;
import com.velbeno.paging.PageListener;
import com.velbeno.paging.PagedList;

public final class LoadMoreScrollController {
  final TipsRecyclerViewContainer recyclerHelper;
  private PagedList pageHelper;

  private PageListener stateListener = new PageListener() {
    @Override
    public final void onLoadStateChanged(final boolean loading) {
    }

    @Override
    public final void onRefreshStateChanged(final boolean refreshing) {
      // Any refresh state change hides the load indicator, whether refreshing began or ended.
      recyclerHelper.hideLoadingMore();
    }

    @Override
    public final void onLoadFailed(final boolean isRefresh, final Throwable reason) {
      recyclerHelper.hideLoadingMore();
    }
  };

  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public final void onScrollStateChanged(@NonNull final RecyclerView recyclerView,
        final int newState) {
      super.onScrollStateChanged(recyclerView, newState);

      // Settling is skipped; only dragging and idle states are handled.
      if (newState == RecyclerView.SCROLL_STATE_DRAGGING ||
          newState == RecyclerView.SCROLL_STATE_IDLE) {

        // Loading is attempted only when rows are shown, the source is loadable and hasMore()
        // returns true.
        boolean skipLoadMore =
            recyclerView.getChildCount() <= 0
            || !PageListHelper.isSourceLoadable(pageHelper)
            || !pageHelper.hasMore();

        if (skipLoadMore) {
          recyclerHelper.hideLoadingMore();

          // The no-more tip needs both hasMore() false and an unloadable source. Any other skip,
          // such as an empty list that still has more pages, shows the load-more button instead.
          if (!pageHelper.hasMore() && !PageListHelper.isSourceLoadable(pageHelper)) {
            recyclerHelper.showNoMore();
          } else {
            recyclerHelper.showLoadMoreButton();
          }
        } else if (!recyclerView.canScrollVertically(1)
            && recyclerHelper.getLoadingMoreView().getVisibility() != View.VISIBLE) {
          //if user is scrolled to bottom and more data is already not being loaded.
          //load more.
          recyclerHelper.showLoadingMore();
          // The indicator is shown before the request, so the visibility check above blocks
          // further calls until a listener hides it.
          pageHelper.loadMore();
        }
      }
    }

    @Override
    public final void onScrolled(@NonNull final RecyclerView recyclerView, final int dx,
        final int dy) {
      // Scrolls with no vertical movement are ignored.
      if (dy == 0) {
        return;
      }

      boolean skipLoadMore =
          recyclerView.getChildCount() <= 0
          || !PageListHelper.isSourceLoadable(pageHelper)
          || !pageHelper.hasMore();

      if (skipLoadMore) {
        recyclerHelper.hideLoadingMore();

        if (!pageHelper.hasMore() && !PageListHelper.isSourceLoadable(pageHelper)) {
          recyclerHelper.showNoMore();
        } else {
          recyclerHelper.showLoadMoreButton();
        }
      } else if (!recyclerView.canScrollVertically(1)
          && recyclerHelper.getLoadingMoreView().getVisibility() != View.VISIBLE) {
        //if user is scrolled to bottom and more data is already not being loaded.
        //load more.
        recyclerHelper.showLoadingMore();
        pageHelper.loadMore();
      }
    }
  };

  public LoadMoreScrollController(final TipsRecyclerViewContainer recyclerHelper, final PagedList pageHelper) {
    this.recyclerHelper = recyclerHelper;
    this.pageHelper = pageHelper;
  }

  public final void bind() {
    // Removing before adding keeps repeated bind calls from registering a listener twice.
    this.recyclerHelper.getRecyclerView().removeOnScrollListener(scrollListener);
    this.recyclerHelper.getRecyclerView().addOnScrollListener(scrollListener);
    this.pageHelper.removeListener(stateListener);
    this.pageHelper.addListener(stateListener);
  }
}
