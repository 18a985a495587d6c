/*
 * Click listener that the adapter sets on each bound item view, holding the adapter, the holder
 * and the position from that bind; onClick takes no action.
 */
package com.kwai.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class PositionClickListener implements View.OnClickListener {
  private final int position;
  private final RecyclerView.ViewHolder holder;
  private final BaseRecyclerAdapter adapter;

  PositionClickListener(BaseRecyclerAdapter adapter, int position, RecyclerView.ViewHolder holder) {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }
  @Override
  public final void onClick(View v) {

  }
}
