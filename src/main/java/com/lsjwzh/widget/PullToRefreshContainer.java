package com.lsjwzh.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A NestedScrollView whose content can be pulled down from the top: a pull past the threshold
 * asks the refresh listeners to reload. The list inside scrolls through nested scrolling.
 */
public class PullToRefreshContainer extends NestedScrollView {
  public interface OnRefreshListener {
    void onRefresh();
  }

  public interface IRefreshLoadingView {
    enum MoveType { TOUCH, ANIMATION }
  }

  private final List<OnRefreshListener> refreshListeners = new ArrayList<>();
  private View scrollTarget;
  private int pullDistance;
  private boolean disallowIntercept;

  public PullToRefreshContainer(Context context) {
    this(context, null);
  }

  public PullToRefreshContainer(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PullToRefreshContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setFillViewport(true);
  }

  public void addOnRefreshListener(OnRefreshListener listener) {
    refreshListeners.add(listener);
  }

  /** Starts a refresh as if the user had pulled. */
  public void refresh() {
    for (OnRefreshListener listener : new ArrayList<>(refreshListeners)) {
      listener.onRefresh();
    }
  }

  /** The list scrolled inside this container; pulls start only when it is at its top. */
  public void attachRecyclerView(View target) {
    scrollTarget = target;
    ViewCompat.setNestedScrollingEnabled(target, true);
  }

  /** Undoes attachRecyclerView when that list is the attached one. */
  public void detachRecyclerView(View target) {
    if (scrollTarget == target) {
      scrollTarget = null;
    }
  }

  public View getRefreshTargetView() {
    return getChildCount() > 0 ? getChildAt(0) : null;
  }

  public boolean isDisallowIntercept() {
    return disallowIntercept;
  }

  @Override
  public void requestDisallowInterceptTouchEvent(boolean disallow) {
    disallowIntercept = disallow;
    super.requestDisallowInterceptTouchEvent(disallow);
  }

  protected boolean overScrollByCompat(int deltaX, int deltaY, int scrollX, int scrollY,
      int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
    return overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
        maxOverScrollX, maxOverScrollY, isTouchEvent);
  }

  /**
   * Takes dy of a nested pre-scroll into the pull: downward moves at the top pull the content,
   * upward moves give the pull back. Returns the part of dy used.
   */
  protected int consumePull(int dy, int type) {
    if (type != ViewCompat.TYPE_TOUCH) {
      return 0;
    }
    boolean atTop = getScrollY() == 0 && (scrollTarget == null || !scrollTarget.canScrollVertically(-1));
    if (dy < 0 && !atTop || dy > 0 && pullDistance == 0) {
      return 0;
    }
    int newDistance = Math.max(0, Math.min(getHeight(), pullDistance - dy));
    int used = pullDistance - newDistance;
    pullDistance = newDistance;
    View content = getRefreshTargetView();
    if (content != null) {
      content.setTranslationY(translationForPull(pullDistance));
    }
    onPullChanged(pullDistance);
    return used;
  }

  @Override
  public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
    int used = consumePull(dy, type);
    if (used != 0) {
      consumed[1] += used;
      return;
    }
    super.onNestedPreScroll(target, dx, dy, consumed, type);
  }

  @Override
  public void onStopNestedScroll(@NonNull View target, int type) {
    super.onStopNestedScroll(target, type);
    if (pullDistance == 0) {
      return;
    }
    boolean pulledFarEnough = pullDistance > getResources().getDisplayMetrics().density * 64;
    pullDistance = 0;
    View content = getRefreshTargetView();
    if (content != null) {
      content.animate().translationY(0).start();
    }
    onPullReleased();
    if (pulledFarEnough) {
      refresh();
    }
  }

  /** How far the content moves for a pull of this many pixels. */
  protected int translationForPull(float pull) {
    return (int) (pull / 2);
  }

  protected void onPullChanged(int distance) {
  }

  protected void onPullReleased() {
  }
}
