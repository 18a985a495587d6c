package com.lsjwzh.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/** A pull container whose pull is reported to listeners (the page zooms its header from it). */
public class PullToZoomContainer extends PullToRefreshContainer {
  public interface OnPullListener {
    void onPull(float distance);

    void onRelease();
  }

  private final List<OnPullListener> pullListeners = new ArrayList<>();

  public PullToZoomContainer(Context context) {
    super(context);
  }

  public PullToZoomContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PullToZoomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void addOnPullListener(OnPullListener listener) {
    pullListeners.add(listener);
  }

  /** The top of a view inside this container, in this container's coordinates. */
  public int getScrollOffsetOf(android.view.View view) {
    int offset = 0;
    for (android.view.View v = view; v != null && v != this;
        v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
      offset += v.getTop();
    }
    return offset;
  }

  protected int getMaxTranslationY() {
    return getHeight();
  }

  @Override
  protected int translationForPull(float pull) {
    return Math.min(getMaxTranslationY(), super.translationForPull(pull));
  }

  @Override
  protected void onPullChanged(int distance) {
    for (OnPullListener listener : new ArrayList<>(pullListeners)) {
      listener.onPull(distance);
    }
  }

  @Override
  protected void onPullReleased() {
    for (OnPullListener listener : new ArrayList<>(pullListeners)) {
      listener.onRelease();
    }
  }
}
