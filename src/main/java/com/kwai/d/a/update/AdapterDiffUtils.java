/*
 * Replaces a BaseRecyclerAdapter's items and animates the change in three steps: compute a
 * DiffUtil result, refill the adapter, then dispatch the result through AdapterUpdateCallback. The
 * diff is computed while the adapter still holds the old items. Refilling comes before dispatch so
 * that the callback's getItemCount reads the new size.
 */
package com.kwai.d.a.update;

import android.support.v7.util.DiffUtil;

import com.kwai.recyclerview.adapter.BaseRecyclerAdapter;
import com.kwai.d.a.diff.AdapterUpdateCallback;
import com.kwai.d.a.diff.DiffCallback;

import java.util.List;

public final class AdapterDiffUtils {

  public static <T> void submitDiff(final BaseRecyclerAdapter<T, ?> adapter, final List<T> newItems) {
    final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallback<T>(adapter.items, newItems), true);
    final AdapterUpdateCallback updateCallback = new AdapterUpdateCallback(adapter, null);

    // fill data beforehand
    adapter.clearItems().addItems(newItems);

    result.dispatchUpdatesTo(updateCallback);
    // No RecyclerView is given here, so a pending scroll to the top is dropped.
    updateCallback.dispatchPendingScroll();
  }

  /**
   * The dispatched positions come from the caller's callback, so they line up with the refilled
   * adapter only if that callback describes the adapter's current items and newList.
   */
  public static <T> void submitDiffWith(final BaseRecyclerAdapter<T, ?> adapter, final List<T> newList, final DiffUtil.Callback callback) {

    final DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback, true);
    final AdapterUpdateCallback updateCallback = new AdapterUpdateCallback(adapter, null);

    // fill data beforehand
    adapter.clearItems().addItems(newList);

    result.dispatchUpdatesTo(updateCallback);
    updateCallback.dispatchPendingScroll();
  }
}
