/*
 * Builds and drives the full-screen incoming-call view. The constructor inflates the layout into a
 * black FrameLayout, fills in the caller's name and number, plays a muted looping video on the
 * surface and wires up click and touch handlers. The accept and reject buttons enter through
 * runnables that CallShowContainerManager posts, and the accept button then bounces in a loop
 * through shakeRunnable and ShowRunnerListener. A tap, or a drag released near the edge of the
 * allowed box, runs the accept or reject action; a shorter drag snaps the button back.
 */
package com.solmetix.ringtone.callshow.incall;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solmetix.ringtone.callshow.R;
import com.solmetix.ringtone.callshow.rejector.RejectorProvider;
import com.solmetix.ringtone.callshow.check.EnabledCheck;
import com.solmetix.ringtone.callshow.check.ReadyCheck;
import com.solmetix.ringtone.callshow.common.ContactQuery;
import com.solmetix.ringtone.callshow.common.PhoneNumberValidator;
import com.solmetix.security.accessibilitysuper.util.DisplayUtils;
import android.text.TextUtils;

import java.io.IOException;

public final class IncallViewController implements View.OnClickListener, View.OnTouchListener {
    /**
     * These package-private fields are read, animated and released by CallShowContainerManager.
     */
    FrameLayout rootLayout;
    LayerImageView rejectButton;
    LayerImageView acceptButton;
    MediaPlayer mediaPlayer;
    CloseListener closeListener;
    /**
     * Set only by shakeRunnable; touch-down and removeFloatWindow cancel it.
     */
    ObjectAnimator slideAnimator;
    Handler handler;
    VelocityTracker velocityTracker;
    Runnable showAcceptRunnable;
    Runnable showRejectRunnable;
    Runnable shakeRunnable;
    private View closeView;
    private SurfaceView surfaceView;
    private TextView nameView;
    private TextView numberView;
    private String phoneNumber;
    private String videoPath;
    private Context context;
    private ReadyCheck acceptAction;
    private EnabledCheck rejectAction;

    /**
     * Screen coordinates of the touch-down, used for the tap test on release.
     */
    private int downRawX;
    private int downRawY;
    /**
     * Screen coordinates of the previous event; each move shifts the view by the difference.
     */
    private int lastRawX;
    private int lastRawY;
    private int touchSlop;
    private int maxFlingVelocity;
    /**
     * Button bounds taken at touch-down. initialLeft of 0 means they have not been taken yet, so
     * every gesture end resets it to 0, and a button laid out at left 0 takes them again on every
     * down.
     */
    private int initialLeft;
    private int initialTop;
    /**
     * How far a drag may move the button from its start: 40 dp sideways, and 100 dp vertically
     * through verticalBound.
     */
    private int horizontalBound;
    private int initialRight;
    private int initialBottom;
    private int verticalBound;
    /**
     * Bottom of the button's parent; a move that would put the button's bottom below it is
     * refused.
     */
    private int parentBottom;
    /**
     * Pointer whose velocity is read on release.
     */
    private int pointerId;

    public IncallViewController(Context context, String number, String videoPath) {
        this.handler = new Handler();
        this.showAcceptRunnable = new Runnable() {
            public final void run() {
                if (IncallViewController.this.acceptButton != null) {
                    // Rises from 150 px below, overshoots to 100 px above and settles at 0 over
                    // 800 ms while fading in.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(acceptButton, "translationY", new float[]{150.0f, -100.0f, 0.0f});
                    objectAnimator.setDuration(800);
                    objectAnimator.start();
                    objectAnimator = ObjectAnimator.ofFloat(acceptButton, "alpha", new float[]{0.0f, 1.0f});
                    objectAnimator.setDuration(800);
                    objectAnimator.start();
                }
            }
        };
        this.showRejectRunnable = new Runnable() {
            public final void run() {
                if (IncallViewController.this.rejectButton != null) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rejectButton, "translationY", new float[]{150.0f, -100.0f, 0.0f});
                    objectAnimator.setDuration(800);
                    objectAnimator.start();
                    objectAnimator = ObjectAnimator.ofFloat(rejectButton, "alpha", new float[]{0.0f, 1.0f});
                    objectAnimator.setDuration(800);
                    objectAnimator.start();
                }
            }
        };
        this.shakeRunnable = new Runnable() {
            public final void run() {
                if (IncallViewController.this.acceptButton != null) {
                    // Two bounces in one second; ShowRunnerListener posts this runnable again 500
                    // ms after each run ends, so the loop continues until its pending post is
                    // removed.
                    IncallViewController.this.slideAnimator = ObjectAnimator.ofFloat(acceptButton, "translationY", new float[]{0.0f, -100.0f, 0.0f, -100.0f, 0.0f});
                    IncallViewController.this.slideAnimator.setDuration(1000);
                    IncallViewController.this.slideAnimator.addListener(new ShowRunnerListener(IncallViewController.this));
                    IncallViewController.this.slideAnimator.start();
                }
            }
        };
        this.context = context;
        this.phoneNumber = number;
        this.videoPath = videoPath;
        // The accept button calls isReady on acceptAction and the reject button calls isEnabled on
        // rejectAction; neither result is used.
        this.acceptAction = RejectorProvider.getPrimary();
        this.rejectAction = RejectorProvider.getFallback();
        this.horizontalBound = DisplayUtils.dpToPx(this.context, 40.0f);
        this.verticalBound = DisplayUtils.dpToPx(this.context, 100.0f);
        // Volume is 0, so the video plays without sound.
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setVolume(0.0f, 0.0f);
        this.rootLayout = new FrameLayout(context);
        this.rootLayout.setBackgroundColor(Color.BLACK);
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.activity_incall_view, this.rootLayout);
        this.closeView = rootView.findViewById(R.id.closeView);
        this.surfaceView = (SurfaceView) rootView.findViewById(R.id.surfaceView);
        this.nameView = (TextView) rootView.findViewById(R.id.phoneNameView);
        this.numberView = (TextView) rootView.findViewById(R.id.phoneNumberView);
        this.rejectButton = (LayerImageView) rootView.findViewById(R.id.callReject);
        this.acceptButton = (LayerImageView) rootView.findViewById(R.id.callAccept);
        // The name comes from the display_name column of the first contact row. With a null
        // cursor, no row or an empty name, a fixed unknown-caller label is shown.
        String displayName = "";
        Cursor cursor = ContactQuery.queryByPhone(this.context, this.phoneNumber);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex("display_name"));
            }
            cursor.close();
        }
        if (TextUtils.isEmpty((CharSequence) displayName)) {
            this.nameView.setText("未知来电");
        } else {
            this.nameView.setText(displayName);
        }
        // Mobile numbers are shown as 3-4-4 groups, a +86 prefix is dropped for that
        String localNumber = this.phoneNumber;
        boolean isMobile;
        if (!android.text.TextUtils.isEmpty(localNumber)) {
            int length = localNumber.length();
            // For example, "13800001111" shows as "138-0000-1111", and "+8613800001111" (14
            // characters) is cut to "13800001111" by substring(3, 14) and shown the same way.
            // Other lengths, or a failed isMobileNumber check, show the number unchanged.
            if (length == 11 && localNumber.charAt(0) == '1') {
                isMobile = PhoneNumberValidator.isMobileNumber(localNumber);
            } else if (length == 14 && localNumber.startsWith("+861")) {
                localNumber = localNumber.substring(3, 14);
                isMobile = PhoneNumberValidator.isMobileNumber(localNumber);
            } else {
                isMobile = false;
            }
        } else {
            isMobile = false;
        }
        this.numberView.setText(isMobile ? localNumber.substring(0, 3) + "-" + localNumber.substring(3, 7) + "-" + localNumber.substring(7, 11) : this.phoneNumber);
        this.surfaceView.setZOrderOnTop(false);
        this.surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            // A failed setDataSource is logged and the video is skipped.
            public final void surfaceCreated(SurfaceHolder holder) {
                // The reset clears the player's earlier data source, so it can be set up again
                // each time the surface is created.
                mediaPlayer.reset();
                mediaPlayer.setDisplay(holder);
                try {
                    mediaPlayer.setDataSource(videoPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    mediaPlayer.setLooping(true);
                    // If prepare throws, the trace is printed and the video is never started.
                    mediaPlayer.prepare();
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    int windowHeight = displayMetrics.heightPixels;
                    // Margins that fit the video to the screen height and centre it. On a
                    // 1080x1920 screen, a 720x1280 video scales to width 1080 and gets margin 0. A
                    // 1280x720 video gives (1080 - 3413) / 2 = -1166, so the sides are cropped. A
                    // video height of 0 gives margin 0.
                    int i = videoHeight == 0 ? 0 : (displayMetrics.widthPixels - windowHeight * videoWidth / videoHeight) / 2;
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(i, 0, i, 0);
                    surfaceView.setLayoutParams(layoutParams);
                    mediaPlayer.start();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }

            public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            public final void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // The buttons have both listeners; onTouch consumes every event and calls performClick
        // itself when the gesture is a tap.
        this.closeView.setOnClickListener(this);
        this.rejectButton.setOnClickListener(this);
        this.acceptButton.setOnClickListener(this);
        this.rejectButton.setOnTouchListener(this);
        this.acceptButton.setOnTouchListener(this);
        ViewConfiguration configuration = ViewConfiguration.get(this.context);
        // Paging slop is larger than the normal touch slop; it decides both the tap test and the
        // snap-back margin in onTouch.
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public final void onClick(View v) {
        // The press animation starts before the action runs; if closeListener is unset, the close
        // view does nothing.
        switch (v.getId()) {
            case R.id.callAccept:
                animatePress(this.acceptButton);
                this.acceptAction.isReady();
                return;
            case R.id.callReject:
                animatePress(this.rejectButton);
                this.rejectAction.isEnabled();
                return;
            case R.id.closeView:
                if (this.closeListener != null) {
                    this.closeListener.close();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Press feedback has two stages: 120 ms of darkening and shrinking to 0.9, then 80 ms of
     * scaling back to 1, after which FadeOutListener clears the tint.
     */
    private void animatePress(LayerImageView target) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(animation -> {
            IncallViewController.fadeAndShrinkView(target, animation);
        });
        valueAnimator.addListener(new AnimationEndAdapter() {
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.9f, 1.0f);
                valueAnimator.addUpdateListener(animation -> {
                    IncallViewController.scaleView(target, animation);
                });
                valueAnimator.addListener(new FadeOutListener(IncallViewController.this, target));
                valueAnimator.setDuration(80);
                valueAnimator.start();
            }
        });
        valueAnimator.setDuration(120);
        valueAnimator.start();
    }

    private static void fadeAndShrinkView(LayerImageView imageView, ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        imageView.setLayerColor(Color.BLACK);
        // At a value of 0 the scale is 1.0 and the alpha 0; at 1 the scale is 0.9 and the alpha
        // (int)(0.25 × 255) = 63.
        float scale = 1.0f + (-0.1f * value);
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
        imageView.setLayerAlpha((int) ((((double) value) * 0.25d) * 255.0d));
    }

    private static void scaleView(LayerImageView imageView, ValueAnimator animator) {
        float scale = (Float) animator.getAnimatedValue();
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Screen coordinates stay steady while the view itself moves under the finger through
        // layout.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        // getAction is not masked, so events for a second pointer carry index bits, match no case
        // and fall to the default.
        int actionMasked = event.getAction();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                this.pointerId = MotionEventCompat.getPointerId(event, 0);
                if (v.getId() == R.id.callAccept) {
                    // Cancel runs before removeCallbacks: ending the animator makes
                    // ShowRunnerListener post the next shake, and removeCallbacks then drops that
                    // post.
                    if (this.slideAnimator != null && this.slideAnimator.isRunning()) {
                        this.slideAnimator.cancel();
                    }
                    this.handler.removeCallbacks(this.shakeRunnable);
                    this.acceptButton.setTranslationY(0.0f);
                }
                // Bounds are taken only once per gesture, so the box stays anchored to the start
                // even after the view has been moved.
                if (this.initialLeft == 0) {
                    this.initialLeft = v.getLeft();
                    this.initialTop = v.getTop();
                    this.initialRight = v.getRight();
                    this.initialBottom = v.getBottom();
                    this.parentBottom = ((ViewGroup) v.getParent()).getBottom();
                }
                this.lastRawX = rawX;
                this.lastRawY = rawY;
                this.downRawX = rawX;
                this.downRawY = rawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                // If any edge would leave the box, the whole step is refused, but lastRaw still
                // advances, so the refused delta is dropped rather than stored. With initialLeft
                // 300 and a bound of 120 px, a left edge of 170 is refused and 180 is accepted.
                int diffX = rawX - this.lastRawX;
                int diffY = rawY - this.lastRawY;
                int nextLeft = v.getLeft() + diffX;
                int nextTop = v.getTop() + diffY;
                int nextRight = v.getRight() + diffX;
                int nextBottom = v.getBottom() + diffY;
                if (nextLeft >= this.initialLeft - this.horizontalBound && nextTop >= this.initialTop - this.verticalBound && nextRight <= this.initialRight + this.horizontalBound && nextBottom <= this.initialBottom + this.verticalBound && nextBottom <= this.parentBottom) {
                    v.layout(nextLeft, nextTop, nextRight, nextBottom);
                }
                this.lastRawX = rawX;
                this.lastRawY = rawY;
                return true;
            case MotionEvent.ACTION_UP:
                int deltaX = this.downRawX - rawX;
                int deltaY = this.downRawY - rawY;
                // The tap test uses straight-line distance from the down point: with a slop of 16,
                // a move of (10, 12) is about 15.6 and counts as a click.
                if (Math.sqrt((double) ((deltaX * deltaX) + (deltaY * deltaY))) <= this.touchSlop) {
                    this.initialLeft = 0;
                    v.performClick();
                    return true;
                }
                VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity is in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                int xVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, this.pointerId);
                int yVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, this.pointerId);
                boolean tooFastFling;
                if (Math.abs(xVelocity) <= this.maxFlingVelocity && Math.abs(yVelocity) <= this.maxFlingVelocity) {
                    tooFastFling = false;
                } else {
                    tooFastFling = true;
                }
                // The button snaps back only while every edge stays more than touchSlop inside the
                // drag box. With initialTop 1000, a vertical bound of 300 and a slop of 24, the
                // top must stay above 724; releasing at 720 fires the action instead.
                if (v.getLeft() > (this.initialLeft - this.horizontalBound) + this.touchSlop && v.getTop() > (this.initialTop - this.verticalBound) + this.touchSlop &&
                        v.getRight() < (this.initialRight + this.horizontalBound) - this.touchSlop && v.getBottom() < (this.initialBottom + this.verticalBound) - this.touchSlop && !tooFastFling) {
                    v.layout(this.initialLeft, this.initialTop, this.initialRight, this.initialBottom);
                    if (v.getId() == R.id.callAccept) {
                        this.handler.post(this.shakeRunnable);
                    }
                } else if (v.getId() == R.id.callAccept) {
                    this.acceptAction.isReady();
                } else if (v.getId() == R.id.callReject) {
                    this.rejectAction.isEnabled();
                }
                this.initialLeft = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture restores the start bounds and restarts the bounce for the
                // accept button.
                v.layout(this.initialLeft, this.initialTop, this.initialRight, this.initialBottom);
                if (v.getId() == R.id.callAccept) {
                    this.handler.post(this.shakeRunnable);
                }
                this.initialLeft = 0;
                return true;
            default:
                return true;
        }
    }

    /**
     * Callback for the close view; CallShowContainerManager sets it to a method that calls
     * removeFloatWindow.
     */
    public interface CloseListener {
        void close();
    }

}
