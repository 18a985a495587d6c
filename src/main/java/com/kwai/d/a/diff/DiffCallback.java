/*
 * Supplies DiffUtil with the sizes of two possibly null lists and compares their items. Items that
 * implement ContentComparable decide equality themselves.
 */
package com.kwai.d.a.diff;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import java.util.List;

public class DiffCallback<MODEL> extends DiffUtil.Callback {

  public final List<MODEL> oldList;
  public final List<MODEL> newList;

  public DiffCallback(@Nullable final List<MODEL> oldList, @Nullable final List<MODEL> newList) {
    this.oldList = oldList;
    this.newList = newList;
  }

  @Override
  public int getOldListSize() {
    // A null list counts as empty, so DiffUtil never asks for one of its positions.
    return oldList == null ? 0 : oldList.size();
  }

  @Override
  public int getNewListSize() {
    return newList == null ? 0 : newList.size();
  }

  @Override
  public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
    final MODEL oldItem = oldList.get(oldItemPosition);
    final MODEL newItem = newList.get(newItemPosition);

    // Two nulls match; a null against a non-null item never matches.
    if (oldItem == null || newItem == null) {
      return oldItem == newItem;
    }

    // For ContentComparable items, identity and content use the same test, so any pair matched
    // here is also reported unchanged.
    if (oldItem instanceof ContentComparable && newItem instanceof ContentComparable) {
      return ((ContentComparable) oldItem).contentEquals(newItem);
    }

    return oldItem.equals(newItem);
  }

  @Override
  public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
    final MODEL oldItem = oldList.get(oldItemPosition);
    final MODEL newItem = newList.get(newItemPosition);

    if (oldItem instanceof ContentComparable && newItem instanceof ContentComparable) {
      return ((ContentComparable) oldItem).contentEquals(newItem);
    }

    // Items that do not implement ContentComparable are treated as unchanged once matched, so no
    // change is dispatched for them.
    return true;
  }
}
