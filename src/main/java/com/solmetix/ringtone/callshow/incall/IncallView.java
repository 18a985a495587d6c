/*
 * Builds the incoming-call screen: a muted, looping video behind the caller's name and number, a
 * close control, and accept and reject buttons that can be tapped or dragged. The constructor
 * inflates the layout into a black FrameLayout and looks up the contact name. It also registers a
 * surface callback that starts playback once the surface exists. startEntranceAnimation fades the
 * buttons in and starts a repeating shake on accept. onTouch lets a button move within a box
 * around its start position, and dropping it near the box edge counts as an action. Accept and
 * reject call controllers from RejectorProvider, close calls CloseListener, and release must
 * follow removal to free the player and pending callbacks.
 */
package com.solmetix.ringtone.callshow.incall;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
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
import com.solmetix.ringtone.callshow.check.EnabledCheck;
import com.solmetix.ringtone.callshow.check.ReadyCheck;
import com.solmetix.ringtone.callshow.rejector.RejectorProvider;
import com.solmetix.ringtone.callshow.util.ContactNameUtil;
import com.solmetix.ringtone.callshow.util.PhoneFormatter;
import com.solmetix.security.accessibilitysuper.util.DisplayUtils;
import android.text.TextUtils;

import java.io.IOException;

public class IncallView implements View.OnClickListener, View.OnTouchListener {
    private CloseListener closeListener;
    private View closeView;
    private SurfaceView surfaceView;
    private TextView phoneNameView;
    private TextView phoneNumberView;
    private LayerImageView rejectButton;
    private LayerImageView acceptButton;

    private MediaPlayer mediaPlayer;
    private Context context;
    private int horizontalMargin;
    private int verticalMargin;

    private int touchSlop;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private String phoneNumber;
    private String videoPath;
    private FrameLayout rootLayout;
    /**
     * These hold the button's bounds at the start of a gesture. startLeft == 0 marks them as not
     * yet captured, and it is reset to 0 when each gesture ends.
     */
    private int startLeft;
    private int startTop;
    private int startRight;
    private int startBottom;
    private int parentBottom;
    private int pointerId;
    /**
     * lastX/lastY give the delta between successive events, while downX/downY keep the gesture
     * start for tap detection.
     */
    private int lastX;
    private int lastY;
    private int downX;
    private int downY;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so all delayed
     * runnables run on that thread.
     */
    private Handler handler = new Handler();

    private ObjectAnimator shakeAnimator;
    /**
     * Accept is wired to the primary controller and reject to the fallback one.
     */
    private ReadyCheck answerController;
    private EnabledCheck rejectController;

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public IncallView(Context context, String phoneNumber, String videoPath) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.videoPath = videoPath;
        answerController = RejectorProvider.getPrimary();
        rejectController = RejectorProvider.getFallback();

        // These give the drag allowance on each side of a button's start position, 40dp sideways
        // and 100dp vertically. At density 3 that is 120px and 300px.
        horizontalMargin = DisplayUtils.dpToPx(this.context, 40);
        verticalMargin = DisplayUtils.dpToPx(this.context, 100);

        mediaPlayer = new MediaPlayer();
        // The video plays with both channels at zero volume.
        mediaPlayer.setVolume(0.0f, 0.0f);

        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(Color.BLACK);
        initViews();
        initTouchConfig();
    }

    private void initTouchConfig() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // The paging slop serves both as the tap threshold in ACTION_UP and as the tolerance for
        // reaching the edge of the drag box.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfiguration);
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
    }

    private void initViews() {
        // Inflating with a root attaches the layout into rootLayout and returns rootLayout, so the
        // lookups below search the inflated content.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_incall_view, rootLayout);
        closeView = view.findViewById(R.id.closeView);
        surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
        phoneNameView = (TextView) view.findViewById(R.id.phoneNameView);
        phoneNumberView = (TextView) view.findViewById(R.id.phoneNumberView);
        rejectButton = (LayerImageView) view.findViewById(R.id.callReject);
        acceptButton = (LayerImageView) view.findViewById(R.id.callAccept);

        String contactName = ContactNameUtil.getContactName(context, phoneNumber);
        if (TextUtils.isEmpty(contactName)) {
            // A null or empty name shows a fixed fallback label instead.
            phoneNameView.setText("未知来电");
        } else {
            phoneNameView.setText(contactName);
        }

        phoneNumberView.setText(PhoneFormatter.format(phoneNumber));

        surfaceView.setZOrderOnTop(false);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // reset runs on every surface creation, so a recreated surface restarts playback
                // from the beginning on the new holder.
                mediaPlayer.reset();
                mediaPlayer.setDisplay(surfaceHolder);

                try {
                    // An IOException here is logged and playback is skipped.
                    mediaPlayer.setDataSource(videoPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    mediaPlayer.setLooping(true);
                    // prepare is synchronous. adjustVideoLayout must follow it, because the video
                    // dimensions are known only once preparation is done.
                    mediaPlayer.prepare();
                    adjustVideoLayout();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }
        });

        closeView.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

        rejectButton.setOnTouchListener(this);
        acceptButton.setOnTouchListener(this);
    }

    /**
     * Scales the video to the screen height and centers it with equal side margins. On a 1080x1920
     * screen, a 480x1280 video scales to width 1920*480/1280 = 720, so each margin is (1080-720)/2
     * = 180px. A 720x1280 video gives 0, and a wider video gives negative margins.
     */
    private void adjustVideoLayout() {
        int videoW = mediaPlayer.getVideoWidth();
        int videoH = mediaPlayer.getVideoHeight();

        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        int currentH = dm.heightPixels;
        int currentW = dm.widthPixels;

        // A video height of 0 gives margin 0.
        int diffW = videoH == 0 ? 0 : (currentW - (currentH * videoW / videoH)) / 2;

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(diffW, 0, diffW, 0);
        surfaceView.setLayoutParams(params);
    }

    public void startEntranceAnimation() {
        // The buttons start invisible. Accept floats in at 200ms, reject at 600ms, and the first
        // shake starts at 2000ms.
        rejectButton.setAlpha(0f);
        acceptButton.setAlpha(0f);

        handler.postDelayed(showAcceptRunnable, 200);
        handler.postDelayed(showRejectRunnable, 600);
        handler.postDelayed(shakeAcceptRunnable, 2000);
    }

    private Runnable showAcceptRunnable = new Runnable() {
        @Override
        public void run() {
            animateFloatIn(acceptButton);
        }
    };

    private Runnable showRejectRunnable = new Runnable() {
        @Override
        public void run() {
            animateFloatIn(rejectButton);
        }
    };

    private Runnable shakeAcceptRunnable = new Runnable() {
        @Override
        public void run() {
            startShakeAnimation(acceptButton);
        }
    };

    /**
     * Over 800ms the view rises from 150px below its place, overshoots 100px above, settles at 0,
     * and fades from transparent to opaque.
     */
    private void animateFloatIn(View view) {
        if (view == null) {
            return;
        }

        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationY", 150, -100, 0);
        oa.setDuration(800);
        oa.start();


        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        oa2.setDuration(800);
        oa2.start();
    }

    private void startShakeAnimation(View view) {
        if (view == null) {
            return;
        }

        // Makes two 100px upward hops in one second. The end listener schedules the next run 500ms
        // later, so the shake repeats until the runnable is removed.
        shakeAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -100, 0, -100, 0);
        shakeAnimator.setDuration(1000);
        shakeAnimator.addListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                handler.postDelayed(shakeAcceptRunnable, 500);
            }
        });

        shakeAnimator.start();
    }

    public View getRootView() {
        return rootLayout;
    }

    public void release() {
        // The player is nulled after release, so a second release call skips it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (shakeAnimator != null && shakeAnimator.isRunning()) {
            shakeAnimator.cancel();
        }
        // cancelling ends the animator, which schedules the next shake; drop pending runnables
        handler.removeCallbacksAndMessages(null);

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are compared with if/else rather than switch, so this code also works where resource
        // ids are not compile-time constants.
        int id = view.getId();
        if (id == R.id.closeView) {
            if (closeListener != null) {
                closeListener.close();
            }

        } else if (id == R.id.callAccept) {
            animatePress(acceptButton);
            answerController.isReady();

        } else if (id == R.id.callReject) {
            animatePress(rejectButton);
            rejectController.isEnabled();
        }
    }

    /**
     * The press runs 120ms, shrinking the button to 0.9 scale and darkening it. The release then
     * runs 80ms back to full scale and clears the overlay when it ends.
     */
    private void animatePress(final LayerImageView a) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.addUpdateListener(animation -> applyPressFrame(a, animation));
        animator.addListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateRelease(a);
            }
        });
        animator.setDuration(120);
        animator.start();
    }

    private static void applyPressFrame(LayerImageView view, ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();

        //遮罩效果
        view.setLayerColor(Color.BLACK);
        // At value 0.5, the scale is 0.95 and the layer alpha is (int)(0.25*0.5*255) = 31. At the
        // end, 0.9 scale and 63.
        float scale = 1 - value * 0.1f;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setLayerAlpha((int) (0.25 * value * 0xFF));
    }

    private void animateRelease(final LayerImageView a) {
        // Starts at 0.9, the scale the press animation ends on, so there is no jump between the
        // two.
        ValueAnimator animator = ValueAnimator.ofFloat(0.9f, 1f);
        animator.addUpdateListener(animation -> applyReleaseFrame(a, animation));
        animator.addListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                a.setLayerAlpha(0);
            }
        });
        animator.setDuration(80);
        animator.start();

    }

    private static void applyReleaseFrame(LayerImageView view, ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();

        view.setScaleX(value);
        view.setScaleY(value);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Raw screen coordinates are used so the deltas are not distorted by the button moving
        // under the finger.
        int curX = (int) motionEvent.getRawX();
        int curY = (int) motionEvent.getRawY();

        // One tracker is shared by both buttons across gestures and recycled in release.
        if (velocityTracker == null) {
            velocityTracker = velocityTracker.obtain();
        }
        velocityTracker.addMovement(motionEvent);

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                pointerId = MotionEventCompat.getPointerId(motionEvent, 0);
                if (view.getId() == R.id.callAccept) {
                    // Touching accept stops the shake, drops any pending restart and resets
                    // translationY, so the drag works from the button's true layout position.
                    if (shakeAnimator != null && shakeAnimator.isRunning()) {
                        shakeAnimator.cancel();
                    }
                    handler.removeCallbacks(shakeAcceptRunnable);
                    acceptButton.setTranslationY(0);
                }

                // Bounds are captured on the first down of a gesture. A button whose left edge is
                // 0 would be recaptured on every down.
                if (startLeft == 0) {
                    startLeft = view.getLeft();
                    startTop = view.getTop();
                    startRight = view.getRight();
                    startBottom = view.getBottom();
                    parentBottom = ((ViewGroup) view.getParent()).getBottom();
                }

                lastX = curX;
                lastY = curY;
                downX = curX;
                downY = curY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The per-event delta moves the view through layout(). If the new bounds would
                // leave the margin box or pass the parent's bottom, the whole step is skipped.
                // lastX/lastY still advance, so skipped movement is dropped rather than saved up.
                int offsetX = curX - lastX;
                int offsetY = curY - lastY;

                int newLeft = view.getLeft() + offsetX;
                int newTop = view.getTop() + offsetY;
                int newRight = view.getRight() + offsetX;
                int newBottom = view.getBottom() + offsetY;

                if (newLeft >= startLeft - horizontalMargin
                        && newTop >= startTop - verticalMargin
                        && newRight <= startRight + horizontalMargin
                        && newBottom <= startBottom + verticalMargin
                        && newBottom <= parentBottom) {
                    view.layout(newLeft, newTop, newRight, newBottom);
                }


                lastX = curX;
                lastY = curY;
                break;
            }
            case MotionEvent.ACTION_UP:
                // Counts as a tap when the total displacement is within touchSlop. With slop 24
                // and a move of (10, 20), sqrt(500) ≈ 22.4, so performClick runs onClick.
                if (Math.sqrt((downX - curX) * (downX - curX) + (downY - curY) * (downY - curY)) <= touchSlop) {
                    startLeft = 0;
                    view.performClick();
                    return true;
                }

                VelocityTracker tracker = velocityTracker;
                tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int curXVelocity = (int) VelocityTrackerCompat.getXVelocity(tracker, pointerId);
                int curYVelocity = (int) VelocityTrackerCompat.getYVelocity(tracker, pointerId);
                boolean needMove = Math.abs(curXVelocity) > maxFlingVelocity || Math.abs(curYVelocity) > maxFlingVelocity;

                // Triggers the action when the button is released within touchSlop of any edge of
                // the box. With startLeft 100, margin 120 and slop 24, a left edge of 4 or less
                // qualifies.
                if ((view.getLeft() <= startLeft - horizontalMargin + touchSlop
                        || view.getTop() <= startTop - verticalMargin + touchSlop
                        || view.getRight() >= startRight + horizontalMargin - touchSlop
                        || view.getBottom() >= startBottom + verticalMargin - touchSlop)
                        || needMove) {

                    int id = view.getId();
                    if (id == R.id.callAccept) {
                        answerController.isReady();

                    } else if (id == R.id.callReject) {
                        rejectController.isEnabled();
                    }
                } else {
                    // Otherwise the button snaps back to its start bounds, and accept resumes
                    // shaking.
                    view.layout(startLeft, startTop, startRight, startBottom);
                    if (view.getId() == R.id.callAccept) {
                        handler.post(shakeAcceptRunnable);
                    }
                }

                startLeft = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always snaps back to the captured bounds and restarts the
                // shake for accept.
                view.layout(startLeft, startTop, startRight, startBottom);
                if (view.getId() == R.id.callAccept) {
                    handler.post(shakeAcceptRunnable);
                }
                startLeft = 0;
                break;
        }
        // Every event is consumed, so the view's own click handling never runs and taps reach
        // onClick only through performClick.
        return true;
    }

    /**
     * CallShowManager sets this to a lambda that calls its static dismiss.
     */
    public interface CloseListener {
        void close();
    }
}
