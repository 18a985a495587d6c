/*
 * Gives a view a press effect. The given action runs as soon as a finger touches down. On lift or
 * cancel, the view shrinks to 85% over 150 ms and then grows back to full size over another 150
 * ms.
 */
package com.kwai.app.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.MotionEvent;
import android.view.View;

/**
 * 设置点击缩放效果
 */
public final class TouchScaleHelper {

    /**
     * 设置 View 的 Touch 缩放
     *
     * @param onClick onClick Listener
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setTouchScaleListener(View view, Runnable onClick) {
        // The listener consumes every event, so the view's own onTouchEvent and click handling do
        // not run while it is set.
        view.setOnTouchListener((v, event) -> {
            return handleTouch(onClick, view, v, event);
        });
    }

    private static boolean handleTouch(Runnable onClick, View view, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onClick != null) {
                    onClick.run();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancelling first makes a new shrink start from the current scale, so it does not
                // run alongside an animation that is still playing.
                view.animate().cancel();
                view.animate().scaleX(.85F).scaleY(.85F)
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                view.post(() -> {
                                    // The end listener is cleared first. Otherwise the end of this
                                    // grow-back would fire the same listener again and post
                                    // another grow-back without end.
                                    view.animate().setListener(null).scaleX(1F).scaleY(1F)
                                            .setInterpolator(new FastOutSlowInInterpolator())
                                            .setDuration(150)
                                            .start();
                                });
                            }
                        })
                        .setDuration(150)
                        .start();
                break;
        }
        return true;
    }


}
