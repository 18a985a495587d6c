/*
 * Turns DiffUtil list updates into RecyclerView adapter notifications. After an insert or a
 * removal, it also re-binds every row from that position to the end. An insert at position 0 sets
 * a pending flag. A later dispatchPendingScroll call clears that flag and scrolls the given
 * RecyclerView to the top, posting retries while a layout pass is running.
 */
package com.kwai.d.a.diff;

import android.support.annotation.CallSuper;
import android.support.v7.util.ListUpdateCallback;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Forwards list updates to the adapter and re-binds every item after an inserted or removed range.
 */
public final class AdapterUpdateCallback implements ListUpdateCallback {

  private final RecyclerView.Adapter adapter;
  private final RecyclerView recyclerView;

  /**
   * Stays true from any insert at position 0 until dispatchPendingScroll runs, so several updates
   * in one batch lead to a single scroll.
   */
  private boolean scrollPending;

  public AdapterUpdateCallback(final RecyclerView.Adapter adapter, final RecyclerView recyclerView) {
    this.adapter = adapter;
    this.recyclerView = recyclerView;
  }

  @Override
  public final void onInserted(final int position, final int count) {
    adapter.notifyItemRangeInserted(position, count);
    // Uses the adapter's count at call time. For example, a count of 10 after inserting 2 items at
    // position 3 re-binds positions 3 to 9, a range of 7. An insert at the very end re-binds
    // nothing.
    if (position < adapter.getItemCount()) {
      adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
    }
    // remember that items were inserted at the top
    scrollPending = position == 0 || scrollPending;
  }

  @Override
  public final void onRemoved(final int position, final int count) {
    adapter.notifyItemRangeRemoved(position, count);
    // Uses the same range rule as inserts, so a removal at the end leaves nothing after the
    // position to re-bind.
    if (position < adapter.getItemCount()) {
      adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
    }
  }

  @Override
  public final void onMoved(final int fromPosition, final int toPosition) {
    adapter.notifyItemMoved(fromPosition, toPosition);
  }

  @Override
  public final void onChanged(final int position, final int count, final Object payload) {
    adapter.notifyItemRangeChanged(position, count, payload);
  }

  @CallSuper
  public final void dispatchPendingScroll() {
    if (scrollPending) {
      // Cleared before scrolling, so a second call does nothing until another insert at position
      // 0.
      scrollPending = false;
      scrollToTop(0);
    }
  }

  private void scrollToTop(final int attempt) {
    // while the RecyclerView is computing its layout, the scroll is posted and retried
    if (recyclerView == null) {
      return;
    }

    if (!recyclerView.isComputingLayout()) {
      // With a LinearLayoutManager, offset 0 aligns the top of item 0 with the top edge; other
      // managers only bring item 0 into view.
      if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(
            0, 0);
      } else {
        recyclerView.scrollToPosition(0);
      }
    } else if (attempt < 3) {
      // Attempts 0, 1 and 2 each post one retry, and attempt 3 gives up, so at most three retries
      // follow the first try.
      recyclerView.post(new Runnable() {
        @Override
        public final void run() {
          scrollToTop(attempt + 1);
        }
      });
    }
  }
}
