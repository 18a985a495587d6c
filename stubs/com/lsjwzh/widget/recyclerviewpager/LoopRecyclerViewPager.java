// Stand-in for lsjwzh LoopRecyclerViewPager (not served): pages like RecyclerViewPager, without looping.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;

public class LoopRecyclerViewPager extends RecyclerViewPager {
  public LoopRecyclerViewPager(Context context) {
    super(context);
  }

  public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
