/*
 * Extends SlidingPaneLayout so that sliding can be switched off, a closed pane is not opened by
 * gestures that start right of a narrow left edge zone, and exceptions from the parent's layout
 * and touch handling are printed instead of thrown. Construction reads the touch slop and, through
 * reflection, wraps the drag helper's callback in a proxy that also accepts the first child.
 * mInitialMotionX is recorded on ACTION_DOWN in onInterceptTouchEvent and read again by
 * onTouchEvent to route the same gesture. closeAtStop only sets a flag; the next onResume consumes
 * it and puts the pane into the closed state without animation.
 */
package android.support.v4.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velbeno.utility.ViewUtils;
import com.velbeno.utility.reflect.ReflectUtils;

/**
 * 可关闭滑动的SlidingPaneLayout，布局和触摸事件中的异常会被捕获
 */
public class KwaiSlidingPaneLayout extends SlidingPaneLayout{

    /**
     * When false, onInterceptTouchEvent claims every event and onTouchEvent hands each one to the
     * second child, so the pane never moves.
     */
    private boolean mSlidingEnabled = true;
    private float mTouchSlop;
    /**
     * X of the last ACTION_DOWN seen in onInterceptTouchEvent, kept as the gesture start for both
     * touch methods.
     */
    private float mInitialMotionX;
    /**
     * Width of the left edge zone, 1.5 times the touch slop; for example, a slop of 16 px gives 24
     * px.
     */
    private float mEdgeSlop;
    /**
     * Set by closeAtStop, then read and cleared by onResume.
     */
    private boolean mCloseAtStop;

    public KwaiSlidingPaneLayout(Context context) {
        super(context);
        init(context);
    }

    public KwaiSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KwaiSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 下次onResume时默认收起
     */
    public void closeAtStop() {
        mCloseAtStop = true;
    }

    /**
     * The host must call this itself. It does nothing unless closeAtStop was called. Otherwise it
     * sets the offset to 0, resets parallax, refreshes the views under the pane, fires the closed
     * callback and clears the preserved open state. All of these are private members of the parent
     * reached by name, so the strings must match the SlidingPaneLayout being extended.
     */
    public void onResume() {
        if(mCloseAtStop) {
            ReflectUtils.writeField(this,"mSlideOffset",0F);
            ReflectUtils.callMethod(this,"parallaxOtherViews",new Object[]{0F});
            Object mSlideableView = ReflectUtils.readField(this,"mSlideableView");
            ReflectUtils.callMethod(this,"updateObscuredViewsVisibility",new Object[]{mSlideableView});
            ReflectUtils.callMethod(this,"dispatchOnPanelClosed",new Object[]{mSlideableView});
            ReflectUtils.writeField(this,"mPreservedOpenState",false);
            mCloseAtStop = false;
        }
    }

    private void init(Context context) {
        mTouchSlop = ViewUtils.getTouchSlop(context);
        mEdgeSlop = mTouchSlop * 1.5F;

        // 用代理替换拖拽回调，使第一个子View也能被拖拽
        ViewDragHelper.Callback mOriginCallback = (ViewDragHelper.Callback) ReflectUtils.readField(mDragHelper, "mCallback");
        // The proxy is installed only when the reflective read yields a callback; otherwise the
        // parent's own callback stays in place.
        if (mOriginCallback != null) {
            ReflectUtils.writeField(mDragHelper, "mCallback", new ProxyDragHelperCallback(mOriginCallback));
        }
    }

    public void setSlidingEnabled(boolean isSlideable1) {
        mSlidingEnabled = isSlideable1;
    }

    /**
     * Returning true while sliding is disabled sends the whole gesture to onTouchEvent, which
     * forwards it to the second child.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled) {
            return true;
        }

        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();
                // The gesture began right of the edge zone, the pane is closed and a descendant
                // can scroll by the horizontal distance so far, e.g. down at x=100 and now at
                // x=140 asks with dx=40. The parent then gets a cancel, so it stops tracking and
                // the child keeps the scroll.
                if (mInitialMotionX > mEdgeSlop && !isOpen() && canScroll(this,
                        false, Math.round(x - mInitialMotionX), Math.round(x), Math.round(y))) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    boolean intercepted = super.onInterceptTouchEvent(cancel);
                    cancel.recycle();
                    return intercepted;

                }
                // With the pane open over the slideable view and the finger moved left by more
                // than the slop, that view is captured directly with pointer 0 so the leftward
                // drag moves it.
                if (isDimmed(mSlideableView) && mInitialMotionX - x > mTouchSlop) {
                    mDragHelper.tryCaptureViewForDrag(mSlideableView, 0);
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A Throwable from the parent's layout is printed and swallowed, leaving children wherever
        // the parent had placed them.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The parent's private offset is read by reflection; a null result counts as 0, the closed
        // state.
        Float offset = (Float) ReflectUtils.readField(this, "mSlideOffset");
        float mSlideOffset = offset == null ? 0f : offset.floatValue();

        // While disabled, or when the gesture began right of the edge zone with the pane closed,
        // the event goes to the second child and is reported as consumed. With no second child,
        // the resulting exception is printed by the catch.
        if (!mSlidingEnabled || (mInitialMotionX > mEdgeSlop && mSlideOffset <= 0)) {
            try {
                getChildAt(1).dispatchTouchEvent(event);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return true;
        }
        boolean ret = false;
        try {
            ret = super.onTouchEvent(event);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return ret;
    }

    /**
     * Forwards every call to the original callback except capture. The first child may always be
     * captured, and once it is, the helper's captured view is rewritten to the second child so
     * that child is the one dragged.
     */
    private class ProxyDragHelperCallback extends ViewDragHelper.Callback {
        private final ViewDragHelper.Callback mOriginCallback;

        ProxyDragHelperCallback(ViewDragHelper.Callback originCallback) {
            mOriginCallback = originCallback;
        }
        public boolean tryCaptureView(View child, int pointerId) {
            if (getChildCount() > 0 && child == getChildAt(0)) {
                return true;
            }
            return mOriginCallback.tryCaptureView(child, pointerId);
        }
        public void onViewDragStateChanged(int state) {
            mOriginCallback.onViewDragStateChanged(state);
        }
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mOriginCallback.onViewPositionChanged(changedView, left, top, dx, dy);
        }
        public void onViewCaptured(View capturedChild, int activePointerId) {
            mOriginCallback.onViewCaptured(capturedChild, activePointerId);
            // The original callback sees the first child before the swap; with fewer than two
            // children nothing is swapped.
            if (getChildCount() > 1 && capturedChild == getChildAt(0)) {
                ReflectUtils.writeField(mDragHelper, "mCapturedView", getChildAt(1));
            }
        }
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            mOriginCallback.onViewReleased(releasedChild, xvel, yvel);
        }
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            mOriginCallback.onEdgeTouched(edgeFlags, pointerId);
        }
        public boolean onEdgeLock(int edgeFlags) {
            return mOriginCallback.onEdgeLock(edgeFlags);
        }
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            mOriginCallback.onEdgeDragStarted(edgeFlags, pointerId);
        }
        public int getOrderedChildIndex(int index) {
            return mOriginCallback.getOrderedChildIndex(index);
        }
        public int getViewHorizontalDragRange(View child) {
            return mOriginCallback.getViewHorizontalDragRange(child);
        }
        public int getViewVerticalDragRange(View child) {
            return mOriginCallback.getViewVerticalDragRange(child);
        }
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return mOriginCallback.clampViewPositionHorizontal(child, left, dx);
        }
        public int clampViewPositionVertical(View child, int top, int dy) {
            return mOriginCallback.clampViewPositionVertical(child, top, dy);
        }
    }
}
