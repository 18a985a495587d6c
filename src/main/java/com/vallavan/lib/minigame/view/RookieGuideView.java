/*
 * Builds a full-screen guide overlay on an Activity's decor view. It stacks a dimming mask with a
 * circular hole and a hand image bobbing just below that hole. Guarded clicks anywhere on the
 * overlay go to the listener. A static field tracks the most recently shown overlay. show replaces
 * that reference without removing an earlier overlay, so removeActive only detaches the latest
 * one.
 */
package com.vallavan.lib.minigame.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallavan.lib.leto.utils.MarginLayoutAnimator;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.pelnefen.game.base.util.MResource;

public class RookieGuideView extends FrameLayout {

    private Point center;
    /**
     * Static, so it holds the overlay, and through it its Activity context, until removeActive is
     * called.
     */
    private static RookieGuideView activeView = null;
    private RookieGuideClickListener clickListener;
    private ImageView handView;
    private MarginLayoutAnimator handAnimator;
    private ObjectAnimator animator;

    @Keep
    public interface RookieGuideClickListener {
        void onRookieGuideClicked();
    }

    @Keep
    public static void removeActive() {
        // The reference is cleared even when the view was never attached or was already detached.
        if (activeView != null && activeView.getParent() != null) {
            ViewGroup parent = (ViewGroup) activeView.getParent();

            if (parent != null) {
                parent.removeView(activeView);
            }
        }
        activeView = null;
    }

    @Keep
    public static boolean hasActive() {
        return activeView != null;
    }

    @Keep
    public static RookieGuideView getActive() {
        return activeView;
    }

    @Keep
    public static void show(Activity activity, Point center, float radius, RookieGuideClickListener clickListener) {
        RookieGuideView guiderView = new RookieGuideView(activity, center, radius, clickListener);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added to the decor view so the overlay covers the whole window, including content laid
        // out by the Activity.
        decorView.addView(guiderView, params);
        activeView = guiderView;
    }

    public RookieGuideView(@NonNull Context context, Point center, float radius, RookieGuideClickListener clickListener) {
        super(context);

        this.clickListener = clickListener;

        this.center = center;

        this.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (clickListener != null) {
                    clickListener.onRookieGuideClicked();
                }
                return true;
            }
        });

        // The mask gets the same center and radius as this overlay, so the hole and the hand line
        // up in this view's coordinates.
        RookieGuideMaskView maskView = new RookieGuideMaskView(context, center, radius);

        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(maskView, maskParams);

        handView = new ImageView(context);
        int handResId = MResource.getIdByName(context,"R.drawable.leto_mgc_hand");
        handView.setImageResource(handResId);

        FrameLayout.LayoutParams handParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The hand sits just left of the center and inside the lower rim: center (300, 500) with
        // radius 60 gives a left margin of 280 and a top margin of 500 + 60 - 80 = 480.
        handParams.leftMargin = center.x - 20;
        handParams.topMargin = (int) (center.y + radius - 80);

        this.addView(handView, handParams);

        handAnimator = new MarginLayoutAnimator(handView, handParams);

        // ObjectAnimator sets the "translationY" property on the margin animator through its
        // setter. With a top margin of 480 it moves from 480 to 460. The INFINITE count with
        // REVERSE mode then bounces it up and down, 300 ms each way.
        animator = ObjectAnimator.ofFloat(handAnimator, "translationY", handParams.topMargin, handParams.topMargin - 20);
        animator.setDuration(300);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach cancels the animation, so it is started again when the overlay is reattached.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling here keeps the infinite animation from running on after the overlay
            // leaves the window.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public Point getCircleCenter() {
        return center;
    }
}
