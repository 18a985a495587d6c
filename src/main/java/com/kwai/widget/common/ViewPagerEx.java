/*
 * A ViewPager that can switch paging off and can decline gestures that start inside registered
 * screen rectangles. Callers add or remove rectangles through the holder interface. The intercept
 * check compares each touch's raw coordinates with those rectangles and clears a shared flag,
 * which dispatch and interception both set again on up or cancel.
 */
package com.kwai.widget.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerEx extends ViewPager implements ExclusionRectHolder {

  /**
   * Hits are tested with raw screen coordinates, so these rects must hold screen-space bounds, not
   * view-local ones.
   */
  List<Rect> exclusionRects = new ArrayList<>();
  /**
   * After a hit clears it, it stays false for the rest of that gesture, even when the finger moves
   * outside the rect.
   */
  boolean interceptAllowed = true;
  boolean scrollEnabled = true;

  public ViewPagerEx(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ViewPagerEx(@NonNull Context context) {
    this(context, null);
  }

  public boolean isScrollEnabled() {
    return scrollEnabled;
  }

  public void setCanScroll(boolean enable) {
    this.scrollEnabled = enable;
  }

  /**
   * While scrolling is disabled, reporting false lets parents and nested scrolling code treat the
   * pager as unscrollable.
   */
  @Override public boolean canScrollHorizontally(int direction) {
    if (!scrollEnabled) {
      return false;
    }
    return super.canScrollHorizontally(direction);
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    Log.d("RecyclerViewPagerEx", "vp dispatchTouchEvent:" + ev.getAction());
    // Resetting here too covers gestures whose up event skips interception, for example after a
    // child requests disallow-intercept.
    if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
      interceptAllowed = true;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  // A touch inside an exclusion rect stops interception until the gesture ends.
  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    if (!isScrollEnabled()) {
      return false;
    }
    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
      interceptAllowed = true;
    } else if (isInExclusionRect((int) event.getRawX(), (int) event.getRawY())) {
      interceptAllowed = false;
    }
    try {
      // Short-circuiting means the superclass never sees the events of a blocked gesture.
      boolean dispatchAndIntercept = interceptAllowed && super.onInterceptTouchEvent(event);
      return dispatchAndIntercept;
    } catch (Throwable e) {
      e.printStackTrace();
      return interceptAllowed;
    }
  }

  private boolean isInExclusionRect(int x, int y) {
    for (Rect exclusionRect : exclusionRects) {
      if (exclusionRect.contains(x, y)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void addExclusionRect(Rect exclusionRect) {
    exclusionRects.add(exclusionRect);
  }

  @Override
  public void removeExclusionRect(Rect exclusionRect) {
    // Rect.equals compares bounds, so a different Rect with the same coordinates removes the first
    // matching entry.
    exclusionRects.remove(exclusionRect);
  }
}
