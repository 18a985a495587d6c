/*
 * Base RecyclerView adapter that keeps its items in a list and tracks each bound view holder by
 * adapter position. It asks for stable ids in its constructor and derives each id from the item's
 * hashCode. The first bind that finds no holders and no observer registers an observer on the
 * adapter itself. That observer keeps the position-to-holder map aligned with notify calls by
 * dropping holders whose rows changed or went away and re-keying the rest. Each bind attaches
 * click and long-click listeners that capture the position at bind time.
 */
package com.kwai.recyclerview.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>  {
  public static final String TAG = BaseRecyclerAdapter.class.getSimpleName();
  /**
   * Created at most once, inside onBindViewHolder, and never unregistered in the code shown.
   */
  private RecyclerView.AdapterDataObserver dataObserver;

  @CallSuper
  @Override
  public void onViewRecycled(final VH holder) {
    super.onViewRecycled(holder);
    unbindViewHolder(holder);
  }

  public final void unbindViewHolder(VH holder) {
    // Removing through the values view deletes every entry that maps to this holder, whatever its
    // position key.
    this.viewHolders.values().removeAll(Collections.singleton(holder));
    onUnbindViewHolder(holder);
  }

  @CallSuper
  public void onUnbindViewHolder(VH holder) {
  }

  /**
   * Keys are positions at bind time; the observer re-keys them on inserts, removals and moves.
   */
  HashMap<Integer, VH> viewHolders = new HashMap<>();
  public List<T> items = new LinkedList<>();

  public BaseRecyclerAdapter() {
    // Set in the constructor, before any observer is attached, because RecyclerView rejects this
    // change once the adapter has observers.
    setHasStableIds(true);
  }

  public final List<T> getItems() {
    return this.items;
  }

  @Nullable
  public final VH getViewHolder(int position) {
    return this.viewHolders.get(position);
  }

  public long getItemId(int position) {
    // Equal items give equal ids; the position must be in range, since getItem returns null
    // otherwise and the call would then throw.
    return (long) this.getItem(position).hashCode();
  }

  public int getItemCount() {
    return this.items.size();
  }

  public final int indexOfItem(T item) {
    // Uses equals, so the first equal item wins; -1 when absent.
    return this.items.indexOf(item);
  }

  @Nullable
  public final T getItem(int position) {
    // Out-of-range positions, negative ones included, return null instead of throwing.
    return position >= 0 && position < this.items.size() ?
        this.items.get(position) : null;
  }

  /**
   * Neither this method nor clearItems notifies observers; callers send the matching notify call
   * themselves.
   */
  public final BaseRecyclerAdapter<T, VH> addItems(@NonNull Collection<T> items) {
    this.items.addAll(items);
    return this;
  }

  public final BaseRecyclerAdapter<T, VH> clearItems() {
    this.items.clear();
    return this;
  }

  @CallSuper
  public void onBindViewHolder(VH holder, int position) {
    // Checking both conditions means the observer is built only on the first bind, when the map is
    // still empty.
    if (viewHolders.size() == 0 && dataObserver == null) {
      // Keeps the position-to-holder map in step with adapter data changes
      dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public final void onChanged() {
          super.onChanged();
          // Iterates over a copy because unbindViewHolder removes entries from viewHolders while
          // the loop runs.
          for (RecyclerView.ViewHolder holder : new ArrayList<>(viewHolders.values())) {
            unbindViewHolder((VH) holder);
          }
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
          super.onItemRangeInserted(positionStart, itemCount);
          // Inserting 2 items at position 3 moves a holder keyed 5 to 7 and leaves keys below 3
          // alone.
          shiftPositions(positionStart, itemCount);
        }

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount) {
          super.onItemRangeChanged(positionStart, itemCount);
          unbindRange(positionStart,itemCount);
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
          super.onItemRangeRemoved(positionStart, itemCount);
          unbindRange(positionStart,itemCount);
          // Removing 2 items at position 3 first unbinds keys 3 and 4, then shifts keys from 5 up
          // down by 2, so key 5 becomes 3.
          shiftPositions(positionStart + itemCount, -itemCount);
        }

        @Override
        public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
          super.onItemRangeMoved(fromPosition, toPosition, itemCount);
          HashMap<Integer, VH> moved = new HashMap<>();
          for (Map.Entry<Integer, VH> entry : viewHolders.entrySet()) {
            int key = entry.getKey();
            // Moving 1 item from 2 to 5 re-keys 2 to 5 and shifts keys 3 to 5 down to 2 to 4; a
            // move from 5 to 2 re-keys 5 to 2 and shifts keys 2 to 4 up by one.
            if (key >= fromPosition && key < fromPosition + itemCount) {
              key += toPosition - fromPosition;
            } else if (fromPosition < toPosition && key >= fromPosition + itemCount && key < toPosition + itemCount) {
              key -= itemCount;
            } else if (fromPosition > toPosition && key >= toPosition && key < fromPosition) {
              key += itemCount;
            }
            moved.put(key, entry.getValue());
          }
          // The new keys go into a separate map first, since changing keys in place could
          // overwrite entries not yet visited.
          viewHolders.clear();
          viewHolders.putAll(moved);
        }

        private void shiftPositions(int start, int delta) {
          HashMap<Integer, VH> shifted = new HashMap<>();
          for (Map.Entry<Integer, VH> entry : viewHolders.entrySet()) {
            int key = entry.getKey();
            shifted.put(key >= start ? key + delta : key, entry.getValue());
          }
          viewHolders.clear();
          viewHolders.putAll(shifted);
        }

        // Only positions that currently have a holder are unbound; empty slots in the range are
        // skipped.
        private void unbindRange(int start,int count) {
          for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = viewHolders.get(i + start);
            if (holder!=null) {
              unbindViewHolder((VH) holder);
            }
          }
        }
      };
      this.registerAdapterDataObserver(dataObserver);
    }
    // A later bind at the same position replaces the earlier holder under that key.
    viewHolders.put(position, holder);
    if (holder.itemView != null) {
      // New listeners are made on each bind, so they carry this bind's position and not any later
      // shifted one.
      holder.itemView.setOnClickListener(new PositionClickListener(this, position, holder));
      holder.itemView.setOnLongClickListener(new PositionLongClickListener(this, position, holder));
    }
  }

  /**
   * Package-private so PositionLongClickListener can read it at click time; while it is null, long
   * clicks are not consumed.
   */
  ItemLongClickHandler<VH> longClickHandler;
}
