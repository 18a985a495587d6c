/*
 * Callback that decides whether a long click on an item is consumed.
 */
package com.kwai.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

public interface ItemLongClickHandler<VH extends RecyclerView.ViewHolder> {
  boolean handleLongClick();
}
