/*
 * Long-click listener set on each bound item view. It reads the adapter's longClickHandler only
 * when a long click happens, so a handler set after binding still applies, and its result tells
 * Android whether the click was consumed.
 */
package com.kwai.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class PositionLongClickListener implements View.OnLongClickListener {
  private final int position;
  private final RecyclerView.ViewHolder holder;
  private final BaseRecyclerAdapter adapter;

  PositionLongClickListener(BaseRecyclerAdapter adapter, int position, RecyclerView.ViewHolder holder) {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }

  @Override
  public final boolean onLongClick(View v) {
    if (adapter.longClickHandler != null) {
      return adapter.longClickHandler.handleLongClick();
    }
    // Without a handler the long click is reported as unconsumed.
    return false;
  }
}
