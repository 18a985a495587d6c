// Stand-in for lsjwzh RecyclerViewPager (com.lsjwzh:recyclerviewpager, not served): a RecyclerView
// that snaps one page at a time and reports page changes.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPager extends RecyclerView {
  public interface OnPageChangedListener {
    void OnPageChanged(int oldPosition, int newPosition);
  }

  private final List<OnPageChangedListener> listeners = new ArrayList<>();
  private final PagerSnapHelper snapHelper = new PagerSnapHelper();
  private int currentPosition;

  public RecyclerViewPager(@NonNull Context context) {
    this(context, null);
  }

  public RecyclerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RecyclerViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    snapHelper.attachToRecyclerView(this);
  }

  public void addOnPageChangedListener(OnPageChangedListener listener) {
    listeners.add(listener);
  }

  public int getCurrentPosition() {
    return currentPosition;
  }

  @Override
  public void scrollToPosition(int position) {
    super.scrollToPosition(position);
    setCurrentPosition(position);
  }

  @Override
  public void onScrollStateChanged(int state) {
    super.onScrollStateChanged(state);
    if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
      View snapView = snapHelper.findSnapView(getLayoutManager());
      if (snapView != null) {
        setCurrentPosition(getLayoutManager().getPosition(snapView));
      }
    }
  }

  private void setCurrentPosition(int position) {
    if (position == currentPosition) {
      return;
    }
    int old = currentPosition;
    currentPosition = position;
    for (OnPageChangedListener listener : new ArrayList<>(listeners)) {
      listener.OnPageChanged(old, position);
    }
  }
}
