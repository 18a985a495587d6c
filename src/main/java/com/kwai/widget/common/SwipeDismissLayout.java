package com.kwai.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame that follows a horizontal swipe and reports it: progress while dragging, dismissal when
 * released past a third of its width, cancel otherwise (the listener slides it back).
 * Direction 0 dismisses by swiping right, 1 by swiping left.
 */
public class SwipeDismissLayout extends FrameLayout {

  public interface OnDismissedListener {
    void onDismissed(SwipeDismissLayout layout);
  }

  public interface OnSwipeProgressChangedListener {
    void onSwipeProgressChanged(SwipeDismissLayout layout, float progress, float translate);

    void onSwipeCanceled(SwipeDismissLayout layout);
  }

  public interface OnPreSwipeListener {
    boolean onPreSwipe(SwipeDismissLayout layout, float x, float y);
  }

  private static final float DISMISS_WIDTH_RATIO = 0.33f;

  private final int touchSlop;
  private int swipeDirection;
  private float downX;
  private float downY;
  private float translate;
  private boolean swiping;
  private boolean discarded;
  private OnDismissedListener dismissedListener;
  private OnSwipeProgressChangedListener progressListener;
  private OnPreSwipeListener preSwipeListener;

  public SwipeDismissLayout(Context context) {
    this(context, null);
  }

  public SwipeDismissLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SwipeDismissLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public SwipeDismissLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public void setSwipeDirection(int direction) {
    swipeDirection = direction;
  }

  public void setOnDismissedListener(OnDismissedListener listener) {
    dismissedListener = listener;
  }

  public void setOnSwipeProgressChangedListener(OnSwipeProgressChangedListener listener) {
    progressListener = listener;
  }

  public void setOnPreSwipeListener(OnPreSwipeListener listener) {
    preSwipeListener = listener;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      start(ev);
    } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
      checkSwiping(ev);
    }
    return swiping;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        start(ev);
        return true;
      case MotionEvent.ACTION_MOVE:
        checkSwiping(ev);
        if (swiping) {
          translate = Math.max(0f, signedDx(ev)) * (swipeDirection == 1 ? -1 : 1);
          setTranslationX(translate);
          if (progressListener != null) {
            progressListener.onSwipeProgressChanged(this, Math.abs(translate) / getWidth(), translate);
          }
        }
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (swiping) {
          if (ev.getActionMasked() == MotionEvent.ACTION_UP
              && Math.abs(translate) > getWidth() * DISMISS_WIDTH_RATIO) {
            if (dismissedListener != null) {
              dismissedListener.onDismissed(this);
            }
          } else if (progressListener != null) {
            progressListener.onSwipeCanceled(this);
          }
        }
        swiping = false;
        return true;
      default:
        return super.onTouchEvent(ev);
    }
  }

  private void start(MotionEvent ev) {
    downX = ev.getRawX();
    downY = ev.getRawY();
    translate = 0f;
    swiping = false;
    discarded = preSwipeListener != null && !preSwipeListener.onPreSwipe(this, ev.getX(), ev.getY());
  }

  private void checkSwiping(MotionEvent ev) {
    if (swiping || discarded) {
      return;
    }
    float dx = signedDx(ev);
    swiping = dx > touchSlop && dx > Math.abs(ev.getRawY() - downY);
  }

  private float signedDx(MotionEvent ev) {
    float dx = ev.getRawX() - downX;
    return swipeDirection == 1 ? -dx : dx;
  }
}
