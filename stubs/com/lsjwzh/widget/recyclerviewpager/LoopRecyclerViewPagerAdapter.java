// Stand-in for lsjwzh LoopRecyclerViewPagerAdapter (not served): passes every call to the wrapped adapter.
package com.lsjwzh.widget.recyclerviewpager;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class LoopRecyclerViewPagerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  private final RecyclerView.Adapter<VH> adapter;

  public LoopRecyclerViewPagerAdapter(RecyclerViewPager viewPager, RecyclerView.Adapter<VH> adapter) {
    this.adapter = adapter;
  }

  @NonNull
  @Override
  public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return adapter.onCreateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(@NonNull VH holder, int position) {
    adapter.onBindViewHolder(holder, position);
  }

  @Override
  public int getItemViewType(int position) {
    return adapter.getItemViewType(position);
  }

  @Override
  public int getItemCount() {
    return adapter.getItemCount();
  }
}
