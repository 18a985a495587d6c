package com.lsjwzh.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A TipsContentContainer whose content view is a RecyclerView. */
public class TipsRecyclerViewContainer extends TipsContentContainer {
  public TipsRecyclerViewContainer(Context context) {
    super(context);
  }

  public TipsRecyclerViewContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TipsRecyclerViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public RecyclerView getRecyclerView() {
    return (RecyclerView) getContentView();
  }
}
