/*
 * Draws a draggable ball in its own overlay window and moves it by changing the x and y of its
 * WindowManager.LayoutParams, then pushing them with updateViewLayout. Touch events drag the ball
 * and record fling velocity. On release the ball snaps to the nearer screen side, and it may end
 * half off-screen ("docked") at half opacity. FlingScroller animates those moves and calls back
 * through onScrolled and onScrollFinished. A delayed task docks an idle ball after three seconds,
 * and a one-second press closes the ball through the manager, whose screen size, status bar height
 * and ballX/ballY this view reads and writes.
 */
package com.solmetix.ringtone.floatball.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kwai.log.biz.kanas.BizLogProxy;
import com.solmetix.ringtone.floatball.R;
import com.solmetix.ringtone.floatball.config.FloatBallConfig;
import com.solmetix.ringtone.floatball.controller.FloatBallManager;
import com.solmetix.ringtone.floatball.host.FloatBallDelegateHolder;
import com.solmetix.ringtone.floatball.scroll.FlingScroller;
import com.solmetix.ringtone.floatball.scroll.ScheduledTask;
import com.solmetix.ringtone.floatball.scroll.ScrollHost;
import com.solmetix.ringtone.floatball.window.OverlayParamsFactory;
import com.solmetix.ringtone.floatball.window.VelocityHelper;
import com.velbeno.gifshow.design.shape.DrawableUtils;
import com.velbeno.utility.Log;
import com.velbeno.utility.ViewUtils;

public class FloatBallView extends FrameLayout implements ScrollHost {
    /**
     * True until the first measure with a nonzero height places the ball from the configured
     * gravity; after that, measure passes only re-snap it.
     */
    private boolean needsLayout = true;
    /**
     * Public and false by default, so the idle hide never fires until code outside sets it.
     */
    public boolean hideWhenIdle = false;
    private boolean dragging = false;
    public boolean docked = false;
    /**
     * Replaced by config.enabled at first placement.
     */
    private boolean hideOnEdge = true;
    /**
     * Set by configuration changes and by the anchor window's layout listener to ask for a re-snap
     * on the next measure.
     */
    public boolean layoutDirty = false;
    /**
     * X the ball was last docked at; onMeasure compares it with the current x to notice that
     * something else moved a docked ball.
     */
    private int lastDockX = -1;
    /**
     * The conditions are checked again when the task runs, because they may change during the
     * three-second delay; forceDock makes it dock whatever the last velocity was.
     */
    private ScheduledTask hideRunnable = new ScheduledTask() {
        @Override
        public final void execute() {
            if (hideOnEdge && !docked && hideWhenIdle) {
                docked = true;
                lastDockX = layoutParams.x;
                dockToEdge(true, true);
                Log.debug("FloatBallView", "OnceRunnable onRun");
            }
        }
    };
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    private Handler handler = new Handler();
    /**
     * Posted for 1000 ms on ACTION_DOWN and removed on release, or once a move passes the touch
     * slop, so it only runs for a still press held a full second.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public final void run() {
            BizLogProxy.INSTANCE.logEvent("LONG_PRESSED_BALL_TO_CLOSE");
            FloatBallView.this.ballCallback.detachViews();
            FloatBallDelegateHolder.getDelegate().setClosed(true);
            ToastManager.getInstance().show("悬浮球已经关闭~");
        }
    };
    private FloatBallManager ballCallback;
    private FloatBallConfig config;
    /**
     * The down point is used to test the slop, and the last point gives per-event deltas.
     */
    private int downRawX;
    private int downRawY;
    private int lastRawX;
    private int lastRawY;
    private FrameLayout ballContainer;
    private ImageView ballImage;
    public WindowManager.LayoutParams layoutParams;
    private VelocityHelper velocityHolder;
    public WindowManager windowManager;
    private int touchSlop;
    private FlingScroller scroller;
    /**
     * Pixels per second from the latest release, read by dockToEdge and reset to 0 once the
     * release is handled, so later measure or config snaps ignore it.
     */
    private int velocityX;
    private int velocityY;

    public FloatBallView(Context context, FloatBallManager controller, FloatBallConfig config) {
        super(context);

        this.ballCallback = controller;
        this.config = config;

        this.ballContainer = (FrameLayout) ViewUtils.inflate(this, R.layout.float_ball_view);
        this.ballContainer.setBackground(DrawableUtils.createRoundRectDrawable(R.color.color_5E2AFF, 1000));

        this.ballImage = (ImageView) this.ballContainer.findViewById(R.id.ballImageView);

        this.addView(this.ballContainer);

        this.layoutParams = OverlayParamsFactory.createLayoutParams(context);

        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This view is the ScrollHost: the scroller posts itself on it and reports positions back
        // through onScrolled.
        this.scroller = new FlingScroller(this);
        this.velocityHolder = new VelocityHelper(context);
        // Clicks arrive through super.onTouchEvent; a drag turns its ACTION_UP into a cancel, so
        // only a tap opens the panel.
        this.setOnClickListener(view -> this.onBallClick(view));
    }

    /**
     * Copies the current window position into the manager before asking the extract controller, if
     * one is set, to open its panel.
     */
    private void onBallClick(View view) {
        BizLogProxy.INSTANCE.logEvent("CLICK_BALL_TO_OPEN");
        this.ballCallback.ballX = this.layoutParams.x;
        this.ballCallback.ballY = this.layoutParams.y;
        if (this.ballCallback.extractController != null) {
            this.ballCallback.extractController.openPanel();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Each time the window shows again, the position is recomputed against the current screen
        // size.
        if (visibility == View.VISIBLE) {
            this.onConfigurationChanged(null);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        int x = this.layoutParams.x;
        // A docked ball whose x no longer matches its dock x, with no animation running, was moved
        // by something else, so it is undocked and the hide timer restarts.
        if (docked && x != lastDockX && !this.scroller.isRunning()) {
            docked = false;
            this.scheduleHide();
        }

        // Re-snap requests are dropped while an animation runs, so this measure pass does not
        // fight the scroller.
        if (this.scroller.isRunning()) {
            this.layoutDirty = false;
        }

        // && binds tighter than ||, so this runs for the first placement once a height is known,
        // or whenever layoutDirty is set.
        if (measuredHeight != 0 && this.needsLayout || this.layoutDirty) {
            if (this.needsLayout && measuredHeight != 0) {
                // First placement from the configured gravity
                FloatBallConfig.Gravity ballGravity = this.config.gravity;
                this.hideOnEdge = this.config.enabled;
                int gravity = ballGravity.getGravity();
                // Largest y that keeps the ball's bottom at or above the screen height.
                int yBorder = this.ballCallback.screenHeight - measuredHeight;
                int statusBarHeight = this.ballCallback.maskView.getStatusBarHeight();
                // Only the LEFT bits put the ball at x 0; every other gravity puts it flush with
                // the right edge.
                int xPos = (gravity & Gravity.LEFT) == Gravity.LEFT ? 0 : this.ballCallback.screenWidth - measuredWidth;
                int yPos;
                if ((gravity & Gravity.TOP) == Gravity.TOP) {
                    yPos = 0;
                } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    yPos = this.ballCallback.screenHeight - measuredHeight - statusBarHeight;
                } else {
                    // Centred vertically: a 1920 px screen, 120 px ball and 60 px status bar give
                    // 960 - 60 - 60 = 840.
                    yPos = this.ballCallback.screenHeight / 2 - measuredHeight / 2 - statusBarHeight;
                }

                if (this.config.offset != 0) {
                    yPos += this.config.offset;
                }

                // A negative y is raised to 0, and a y beyond yBorder also goes back to 0 (the
                // top), not to yBorder.
                if (yPos < 0) {
                    yPos = 0;
                }

                if (yPos > yBorder) {
                    yPos = 0;
                }

                this.layoutParams.x = xPos;
                this.layoutParams.y = yPos;
                if (this.windowManager != null) {
                    this.windowManager.updateViewLayout(this, this.layoutParams);
                }
            } else {
                // Later passes re-snap without animation and keep the current docked state.
                this.dockToEdge(false, this.docked);
            }

            this.needsLayout = false;
            this.layoutDirty = false;
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Mirrors the window position into the manager after every layout pass.
        this.ballCallback.ballX = this.layoutParams.x;
        this.ballCallback.ballY = this.layoutParams.y;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Also called with null from onWindowVisibilityChanged.
        super.onConfigurationChanged(newConfig);
        this.layoutDirty = true;
        FloatBallManager manager = this.ballCallback;
        manager.updateScreenSize();
        manager.floatBallView.setVisibility(View.VISIBLE);
        manager.floatBallView.scheduleHide();
        // Snaps at once without forcing a dock, though a ball already past an edge still docks;
        // the second scheduleHide does nothing if a hide is already pending.
        this.dockToEdge(false, false);
        this.scheduleHide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are used because the window itself moves under the finger.
        int action = event.getAction();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        VelocityHelper helper = this.velocityHolder;
        // One tracker per gesture: obtained here on first use and recycled and nulled on release.
        if (helper.velocityTracker == null) {
            helper.velocityTracker = VelocityTracker.obtain();
        }

        helper.velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.ballContainer.setAlpha(1.0F);
                this.dragging = false;
                this.downRawX = x;
                this.downRawY = y;
                this.lastRawX = this.downRawX;
                this.lastRawY = this.downRawY;
                this.cancelHide();
                this.cancelLongPressTimer();
                handler.postDelayed(longPressRunnable, 1000L);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.cancelLongPressTimer();
                VelocityHelper tracker = this.velocityHolder;
                // Units of 1000 give pixels per second, capped at maxFlingVelocity.
                tracker.velocityTracker.computeCurrentVelocity(1000, tracker.maxFlingVelocity);
                this.velocityX = (int) this.velocityHolder.velocityTracker.getXVelocity();
                this.velocityY = (int) this.velocityHolder.velocityTracker.getYVelocity();
                helper = this.velocityHolder;
                if (helper.velocityTracker != null) {
                    helper.velocityTracker.clear();
                    helper.velocityTracker.recycle();
                    helper.velocityTracker = null;
                }

                if (this.docked) {
                    // A tap on the half-hidden ball pulls it back fully onto the nearest side
                    int right = this.ballCallback.screenWidth;
                    int width = this.getWidth();
                    // Compares the ball's centre with the screen's: at 1080 px wide with a 120 px
                    // ball the threshold is 480, so a ball docked at x -60 returns to 0.
                    boolean snapToLeft = (right / 2 - width / 2) > this.layoutParams.x;
                    this.docked = false;
                    this.moveBallTo(true, snapToLeft ? 0 : right - width);
                    Log.debug("FloatBallView", "wakeUp");
                } else {
                    // Passes the fling velocity just measured, so a fast enough throw toward an
                    // edge docks the ball.
                    this.dockToEdge(true, false);
                }

                this.velocityY = 0;
                this.velocityX = 0;
                if (this.dragging) {
                    reportClosed(false);
                    BizLogProxy.INSTANCE.logEvent("DRAG_BALL");
                    // Hand the base view a cancel so a drag does not open the panel.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - this.downRawX;
                int dy = y - this.downRawY;
                int x_diff = x - this.lastRawX;
                int y_diff = y - this.lastRawY;
                // Slop is measured from the down point, but offsets are applied from the last
                // point, so movement made before the slop is crossed does not move the ball.
                if (Math.abs(dx) > this.touchSlop || Math.abs(dy) > this.touchSlop) {
                    this.dragging = true;
                    this.cancelLongPressTimer();
                    this.offsetBall(x_diff, y_diff);
                }

                this.lastRawX = x;
                this.lastRawY = y;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Moves x to xToPos and pulls y back inside the area from 0 down to screenHeight minus the
     * status bar height: with 1920, 60 and a 120 px ball, y 1800 gets an offset of -60.
     */
    private void moveBallTo(boolean animate, int xToPos) {
        int screenHeight = ballCallback.screenHeight;
        int statusBarHeight = ballCallback.maskView.getStatusBarHeight();
        int yBorder = screenHeight - statusBarHeight;
        int height = getHeight();
        // Keep the ball vertically inside the visible area
        int yOffset = 0;
        if (this.layoutParams.y < 0) {
            yOffset = 0 - this.layoutParams.y;
        } else if (this.layoutParams.y > yBorder - height) {
            yOffset = yBorder - height - this.layoutParams.y;
        }

        if (animate) {
            int x = xToPos - this.layoutParams.x;
            // 250 ms for every 800 px of horizontal travel, so 400 px takes 125 ms and no travel
            // gives 0.
            int duration = (int) ((float) Math.abs(x) * 1.0F / 800.0F * 250.0F);
            FlingScroller scroller = this.scroller;
            scroller.duration = duration;
            scroller.scroller.startScroll(0, 0, x, yOffset, duration);
            scroller.host.removeCallbacks(scroller);
            scroller.host.post(scroller);
            // The scroll starts at 0,0 with deltas as its end, so the last position is reset to
            // make the first onScrolled delta start from the origin.
            scroller.lastX = 0;
            scroller.lastY = 0;
        } else {
            this.offsetBall(xToPos - this.layoutParams.x, yOffset);
            // The animated path schedules the hide in onScrollFinished instead.
            this.scheduleHide();
        }
    }

    private void dockToEdge(boolean animate, boolean forceDock) {
        int displayWidth = ballCallback.screenWidth;
        int currentX = getWidth();
        int edgeWidth = currentX / 2;
        // The speed a release must beat to count as a fling is at least 1000 px/s.
        int typicalVelocity = this.velocityHolder.minFlingVelocity >= 1000 ? this.velocityHolder.minFlingVelocity : 1000;

        // Snap to the nearer side; when docked, half of the ball goes off screen
        boolean onLeftHalf = displayWidth / 2 - edgeWidth > this.layoutParams.x;
        int targetX = 0;
        if (onLeftHalf) {
            // Docks when forced, when flung faster than the threshold toward the left, or when
            // already partly past the left edge; otherwise targetX stays 0.
            this.docked = forceDock || Math.abs(this.velocityX) > typicalVelocity && (float) this.velocityX < 0.0F || this.layoutParams.x < 0;
            if (this.docked) {
                targetX = -edgeWidth;
            }
        } else {
            // Right-side mirror: 1080 px wide with a 120 px ball docks at 1020 and otherwise rests
            // at 960.
            this.docked = forceDock || Math.abs(this.velocityX) > typicalVelocity && (float) this.velocityX > 0.0F || this.layoutParams.x > displayWidth - currentX;
            if (this.docked) {
                targetX = displayWidth - edgeWidth;
            } else {
                targetX = displayWidth - currentX;
            }
        }

        if (this.docked) {
            // Dimmed while docked; ACTION_DOWN restores full opacity.
            this.ballContainer.setAlpha(0.5F);
            this.lastDockX = targetX;
            reportClosed(true);
        }

        this.moveBallTo(animate, targetX);
    }

    /**
     * Logs the ball-closed event: halfShow is true when it docks and false after a drag.
     */
    public static void reportClosed(boolean halfShow) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("halfShow", halfShow);
        BizLogProxy.INSTANCE.logEventWithParams("SUSPENDED_BALL_CLOSED", bundle);
    }

    /**
     * Shifts the window position by the given deltas, and pushes it to the window only once a
     * WindowManager has been set.
     */
    private void offsetBall(int offX, int offY) {
        this.layoutParams.x += offX;
        this.layoutParams.y += offY;
        if (this.windowManager != null) {
            this.windowManager.updateViewLayout(this, this.layoutParams);
        }

    }

    @Override
    public final void onScrolled(int fromX, int fromY, int toX, int toY) {
        // The scroller reports absolute positions, and these are turned into deltas for
        // offsetBall.
        this.offsetBall(toX - fromX, toY - fromY);
    }

    @Override
    public final void onScrollFinished() {
        this.scheduleHide();
    }

    private void cancelLongPressTimer() {
        this.handler.removeCallbacks(this.longPressRunnable);
    }

    /**
     * Clears the flag as well as the pending post, so the next scheduleHide can post again.
     */
    public final void cancelHide() {
        this.hideRunnable.scheduled = false;
        this.removeCallbacks(this.hideRunnable);
    }

    /**
     * At most one hide is pending at a time, and it runs three seconds after posting.
     */
    private void scheduleHide() {
        if (this.hideOnEdge && !this.docked && this.hideWhenIdle) {
            if (!this.hideRunnable.scheduled) {
                this.postDelayed(this.hideRunnable, 3000L);
                this.hideRunnable.scheduled = true;
            }

        }
    }
}
