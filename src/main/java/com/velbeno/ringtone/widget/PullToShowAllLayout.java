/*
 * A horizontal pull-to-reveal container that holds one content child and a spinner view supplied
 * by a subclass. With the default reversed setting, a leftward drag slides the content left so the
 * spinner enters from the right edge. Measuring and layout place both children from currentOffset
 * and spinnerOffset. The touch methods turn finger travel into an offset through the subclass's
 * TimeCurve and shift both children with moveContentBy. On release the content animates back to
 * zero, after which the shared animationListener notifies the OnPullFinishListener; touch handling
 * is skipped while the content can still scroll in the positive direction, unless passThrough is
 * set.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import com.velbeno.utility.Log;

/**
 * Subclasses supply the spinner view, its layout params and the drag curve; all three factory
 * methods are called from this class's constructor, so they run before any subclass field
 * initializers.
 */
public abstract class PullToShowAllLayout extends ViewGroup {

    private final String tag = "PullToShowAllLayout";
    // 限制左右
    private float maxDragDistance;// 最多能移动的距离
    // 当前状态信息
    private float currentOffset; // content view的offset

    /**
     * Resting left edge of the spinner, relative to the content's offset; it is set on the first
     * measure to the layout width when reversed (just past the right edge) or to minus the spinner
     * width otherwise.
     */
    private float spinnerOffset; // 转圈圈view的offset
    /**
     * Maps the absolute drag distance to the content's new left edge during a drag.
     */
    private TimeCurve spinnerHelper;

    /**
     * The spinner moves by the content's movement divided by this; at 1 it tracks the content
     * pixel for pixel.
     */
    private final float offsetDivisor;

    /**
     * -1 means no pointer is tracked; resetTouch sets MotionEvent.INVALID_POINTER_ID, which has
     * the same value.
     */
    private int activePointerId = -1; // 触摸事件id信息

    /**
     * Fractional spinner movement carried between moveContentBy calls so rounding loss does not
     * build up.
     */
    private float offsetRemainder;
    /**
     * Offset captured on DOWN and added to the finger travel in MOVE; resetTouch sets it back to
     * 0.
     */
    private float startOffset;

    public PullToShowAllLayout(Context context) {
        this(context, null);
    }

    public PullToShowAllLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored as a negative value because a leftward drag gives a negative xDiff, which
        // startDrag compares with this.
        touchSlop = -ViewConfiguration.get(context).getScaledTouchSlop();
        // 70 dp; the first measure raises it to at least the spinner width, and a release at this
        // distance or more gets the full 300 ms return.
        maxDragDistance = (getResources().getDisplayMetrics().density * 70);
        currentOffset = 0;
        Log.d(tag, "constructor: " + currentOffset);
        spinnerOffset = 0;
        offsetDivisor = 1;
        // The spinner is added as a child here, so findTargetView treats any other child as the
        // content.
        spinnerView = createSpinnerView();
        addView(spinnerView, createSpinnerLayoutParams());
        spinnerHelper = createSpinnerHelper();
    }

    protected abstract View createSpinnerView();

    protected abstract PullLayoutParams createSpinnerLayoutParams();

    protected abstract TimeCurve createSpinnerHelper();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        findTargetView();
        if (contentView == null) {
            return;
        }
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        try {
            // 设置content的Bounds信息
            if (contentView.getVisibility() != View.GONE) {
                // The content keeps its full padded size and is shifted only horizontally, so a
                // negative offset moves it left.
                final int l2 = getPaddingLeft() + (int) currentOffset;
                final int t2 = getPaddingTop();
                final int r2 = l2 + width - getPaddingLeft() - getPaddingRight();
                final int b2 = t2 + height - getPaddingTop() - getPaddingBottom();
                if (contentView.getVisibility() != View.GONE) {
                    contentView.layout(l2, t2, r2, b2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final MarginLayoutParams lps = (MarginLayoutParams) spinnerView.getLayoutParams();
        // The variable names do not match the edges: l2 and r2 are the top and bottom that centre
        // the spinner vertically, and t2 and b2 are its left and right. For example, height 200
        // and spinner height 40 give top 80 and bottom 120; width 300, reversed, offset 0 and
        // spinner width 50 give left 300 and right 350, off screen.
        final int l2 = (height - spinnerView.getMeasuredHeight()) / 2;
        final int t2 = (int) spinnerOffset + (int) currentOffset + lps.leftMargin - lps.rightMargin;
        final int r2 = (height + spinnerView.getMeasuredHeight()) / 2;
        final int b2 = t2 + spinnerView.getMeasuredWidth();
        spinnerView.layout(t2, l2, b2, r2);
    }

    // 判断TargetView是否存在，如果不存在，取第一个不是spinner的子view。
    private void findTargetView() {
        boolean targetExists = false;
        for (int i = 0; i < getChildCount(); i++) {
            // An existing content view is kept while it is still a child; otherwise the first
            // non-spinner child is taken, and if there is none, contentView is left unchanged.
            if (contentView == getChildAt(i)) {
                targetExists = true;
                break;
            }
        }
        if (!targetExists) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!child.equals(spinnerView)) {
                    contentView = child;
                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        findTargetView();
        if (contentView == null) {
            return;
        }
        // The content is measured to exactly the padded size; its horizontal shift is applied only
        // in onLayout.
        contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft()
                - getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop()
                - getPaddingBottom(), MeasureSpec.EXACTLY));
        final MarginLayoutParams lp = (MarginLayoutParams) spinnerView.getLayoutParams();
        // MATCH_PARENT fills the padded width minus margins, clamped at 0; any other width goes
        // through the standard child spec with padding and margins as used space.
        int childWidthSpec = lp.width == LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()
                - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY)
                : getChildMeasureSpec(widthMeasureSpec, getPaddingLeft()
                + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);

        int childHeightSpec = lp.height == LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
                - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY)
                : getChildMeasureSpec(heightMeasureSpec, getPaddingTop()
                + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
        spinnerView.measure(childWidthSpec, childHeightSpec);
        // Initial offsets are set only on the first measure, so later measure passes during a drag
        // do not snap the spinner back.
        if (!measured) {
            // compute the original offset
            currentOffset = 0;
            spinnerOffset = -spinnerView.getMeasuredWidth();
            if (isReversed) {
                spinnerOffset = getMeasuredWidth();
            }
        }
        if (!measured && maxDragDistance < spinnerView.getMeasuredWidth()) {
            maxDragDistance = spinnerView.getMeasuredWidth();
        }
        measured = true;
        // record the spinner's index for the drawing order
        spinnerIndex = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == spinnerView) {
                spinnerIndex = i;
                break;
            }
        }

    }

    /**
     * Height is always MATCH_PARENT, so only the width is chosen by the caller.
     */
    public static final class PullLayoutParams extends MarginLayoutParams {

        public PullLayoutParams(int w) {
            super(w, LayoutParams.MATCH_PARENT);
        }
    }

    private int touchSlop;

    /**
     * X of the first pointer at DOWN; startDrag measures the slop from it.
     */
    private float initialMotionX;
    private boolean isBeingDragged;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        findTargetView();
        if (contentView == null) {
            return false;
        }
        // While the content can still scroll in the positive direction (finger moving left), the
        // gesture is left to the content.
        if (!isEnabled() || (canScrollRight(contentView) && !passThrough)) {
            return false;
        }
        final int action = MotionEventCompat.getActionMasked(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = e.getPointerId(0);
                isBeingDragged = false;
                final float initialX = getPointerX(e, activePointerId);
                if (initialX == -1) {
                    return false;
                }
                // 当反弹动画还没结束，或者维持在某个状态时，暂停
                if (returnAnimation.hasEnded()) {
                    isRefreshing = false;
                }
                initialMotionX = initialX;
                startOffset = currentOffset;
                passThrough = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                final int pointerId = activePointerId;
                if (pointerId == -1) {
                    return false;
                }
                final float x = getPointerX(e, pointerId);
                if (x == -1) {
                    return false;
                }
                // Once startDrag sets isBeingDragged, returning it below makes this layout take
                // the rest of the gesture.
                startDrag(x);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = -1;
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        findTargetView();
        if (contentView == null) {
            return false;
        }
        if (!isEnabled() || (canScrollRight(contentView) && !passThrough)) {
            return false;
        }
        final int action = MotionEventCompat.getActionMasked(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                isBeingDragged = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == -1) {
                    return false;
                }
                final float x = getPointerX(e, activePointerId);
                if (x == -1) {
                    return false;
                }
                float overscrollY;
                // 当reset spinner时，就使用当前offset == refreshing offset 算移动量
                if (isRefreshing) {
                    overscrollY = getTargetOrRefreshViewLeft();
                    dragOrigin = x;
                    startOffset = overscrollY;
                    Log.d(tag, "animatetostart overscrolly " + overscrollY + " -- " + dragOrigin);
                } else {
                    overscrollY = (x - dragOrigin) + startOffset;
                    Log.d(tag, "overscrolly " + overscrollY + " --" + dragOrigin + " -- " +
                            startOffset);
                }
                // If interception was skipped, the drag state is started here, and the offset is
                // applied from the next move on.
                if (!isBeingDragged) {
                    Log.d(tag, "is not Being Dragged, init drag status");
                    startDrag(x);
                } else {
                    // When reversed, only negative overscroll moves the content; a move in the
                    // other direction is reported as not consumed.
                    if ((overscrollY > 0 && !isReversed)
                            || (overscrollY < 0 && isReversed)) {
                        lastOverscroll = overscrollY;
                        float spinnerY = spinnerHelper.apply(Math.abs(overscrollY));
                        // move the pull
                        if (isReversed) {
                            spinnerY = -spinnerY;
                        }

                        Log.d(tag, "moveSpinner: " + overscrollY + " -- " + spinnerY + " -- " + currentOffset + " -- " + maxDragDistance);
                        // The content's left is set absolutely to spinnerY. For example, spinnerY
                        // -40 with currentOffset -25 moves it by -15.
                        moveContentBy((int) (spinnerY - currentOffset));
                        Log.d(tag, "moveSpinner not refreshing -- " + startOffset + " -- " + (x - dragOrigin));
                    } else {
                        Log.d(tag, "is Being Dragged, but over scroll Y < 0");
                        return false;
                    }
                }
                break;
            }

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(e,
                        MotionEventCompat.getActionIndex(e));
                // The new pointer's origin is chosen so that x minus dragOrigin equals
                // lastOverscroll, so the offset does not jump on a second finger.
                dragOrigin = getPointerX(e, activePointerId) - lastOverscroll;
                Log.d(tag, " onDown " + dragOrigin);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(e);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (activePointerId == -1) {
                    resetTouch();
                    return false;
                }
                final int pointerId = activePointerId;
                final float x = getPointerX(e, pointerId);
                if (x == -1) {
                    resetTouch();
                    return false;
                }
                // A release during the return animation only ends the touch, without starting a
                // new animation.
                if (isRefreshing) {
                    if (passThrough) {
                        contentView.dispatchTouchEvent(e);
                    }
                    resetTouch();
                    return false;
                }
                resetTouch();
                if (!isRefreshing) {
                    int top = (int) currentOffset;
                    Animation.AnimationListener listener = animationListener;
                    // 移动到正常位置，加入动画效果。
                    clearAnimation();
                    // When reversed, a content edge at or right of 0 needs no animation; the
                    // listener is called directly so onFinish still fires, and isRefreshing is
                    // cleared again because onAnimationStart set it.
                    if ((top < 0 && !isReversed) || (top > 0 && isReversed) || (top == 0)) {
                        listener.onAnimationStart(null);
                        listener.onAnimationEnd(null);
                        isRefreshing = false;
                    } else {
                        animateStartOffsetY = top;
                        returnAnimation.reset();
                        float distance = top;
                        Log.d(tag, "computeAnimateToStartDuration: " + distance);
                        // The duration scales with distance and is capped at 300 ms. For example,
                        // density 3 gives maxDragDistance 210, so a top of -105 takes 150 ms.
                        returnAnimation.setDuration((int) (Math.max(0, Math.min(1, Math.abs(distance) / maxDragDistance)) * 300));
                        returnAnimation.setInterpolator(interpolator);
                        if (listener != null) {
                            returnAnimation.setAnimationListener(listener);
                        }
                        startAnimation(returnAnimation);
                    }
                }

                return false;
            }
        }
        // Returning true keeps this layout receiving the rest of the gesture.
        return true;
    }

    /**
     * Clears all per-gesture state; called on every exit from UP or CANCEL.
     */
    private void resetTouch() {
        startOffset = 0;
        isBeingDragged = false;
        passThrough = false;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
    }

    private void moveContentBy(int offset) {
        if (contentView == null) {
            return;
        }
        contentView.offsetLeftAndRight(offset);
        // For example, with a divisor of 2, two moves of 3 give 1.5 and then 2.0, so the spinner
        // moves 1 and then 2.
        float f = (float) offset / offsetDivisor + offsetRemainder;
        offsetRemainder = f - (int) f;
        spinnerView.offsetLeftAndRight((int) f);
        // currentOffset is read back from the content's left edge, so layout and drag logic share
        // one value.
        currentOffset = contentView.getLeft();
        Log.d(tag, "current offset" + currentOffset);
        if (spinnerView.getVisibility() != VISIBLE) {
            spinnerView.setVisibility(VISIBLE);
        }
        invalidate();
    }

    private int getTargetOrRefreshViewLeft() {
        return contentView.getLeft();
    }

    /**
     * Direction 1 asks whether the view can scroll toward its right side, which happens as the
     * finger moves left.
     */
    private static boolean canScrollRight(View target) {
        if (target == null) return false;
        return target.canScrollHorizontally(1);
    }

    /**
     * Returns -1 when the pointer id is not present in this event.
     */
    private static float getPointerX(MotionEvent e, int activePointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(e, activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getX(e, pointerIndex);
    }

    /**
     * Finger x that counts as zero drag; it is set in startDrag and moved when pointers change.
     */
    private float dragOrigin;
    /**
     * Last accepted overscroll, used to keep the offset continuous when the active pointer
     * changes.
     */
    private float lastOverscroll;

    private void handlePointerUp(MotionEvent e) {
        final int pointerIndex = MotionEventCompat.getActionIndex(e);
        final int currentActivePointerId = MotionEventCompat.getPointerId(e, pointerIndex);
        if (currentActivePointerId == activePointerId) {
            // When the active pointer lifts, index 0 or 1 (whichever did not lift) becomes active.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(e, newPointerIndex);
        }
        dragOrigin = getPointerX(e, activePointerId) - lastOverscroll;
        Log.d(tag, " onUp " + dragOrigin);
    }

    private void startDrag(float x) {
        float xDiff = x - initialMotionX;
        // For example, a slop of 16 with an initial x of 500 and x 480 gives xDiff -20 < -16, so
        // dragging starts with dragOrigin 484.
        if (!isBeingDragged && xDiff < touchSlop) {
            dragOrigin = initialMotionX + touchSlop;
            isBeingDragged = true;
            // Stops ancestors from intercepting the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

    }

    private Interpolator interpolator = new DecelerateInterpolator(2f);
    /**
     * Moves the content from animateStartOffsetY back to 0 over the animation.
     */
    private final Animation returnAnimation = new Animation() {

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            if (contentView == null) {
                return;
            }
            // For example, with a start of -120 at time 0.5, the target is -60; if the content's
            // left is -100, it moves by 40.
            int targetTop = (int) (animateStartOffsetY + ((0 - animateStartOffsetY) * interpolatedTime));
            int offset = targetTop - contentView.getLeft();
            moveContentBy(offset);
        }
    };

    /**
     * Content offset at release, where the return animation begins.
     */
    private int animateStartOffsetY;

    /**
     * Shared listener: the start sets isRefreshing, and the end calls the pull-finish listener.
     */
    protected final Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public final void onAnimationStart(Animation animation) {
            isRefreshing = true;
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            if (pullFinishListener != null) pullFinishListener.onFinish();
        }
    };

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports positive-direction scrolling whenever the layout is enabled, so callers that
        // check before taking a leftward swipe leave it to this layout.
        if (direction > 0 && isEnabled()) {
            return true;
        } else {
            return super.canScrollHorizontally(direction);
        }
    }

    // 是否颠倒
    private boolean isReversed = true;
    /**
     * Set after the first measure so the initial offsets are computed once.
     */
    private boolean measured;

    // 是否正在刷新
    private boolean isRefreshing;

    /**
     * When true, handling continues even if the content can scroll, and a release during the
     * return animation is forwarded to the content; DOWN and resetTouch clear it.
     */
    private boolean passThrough;

    private int spinnerIndex = -1;
    // 转圈圈的view和相关的logic
    private View spinnerView;
    private View contentView;

    /**
     * Draws the spinner first, beneath the other children. For example, with 3 children and the
     * spinner at index 2, the order is 2, 0, 1.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (spinnerIndex < 0) {
            return i;
        } else if (i == 0) {
            return spinnerIndex;
        } else if (i <= spinnerIndex) {
            return i - 1;
        } else {
            return i;
        }
    }

    private OnPullFinishListener pullFinishListener;

    public void setOnPullFinishListener(OnPullFinishListener listener) {
        pullFinishListener = listener;
    }

    /**
     * onFinish runs after a release that reaches the return step, either at once or when the
     * return animation ends.
     */
    public interface OnPullFinishListener {
        void onFinish();
    }

}
