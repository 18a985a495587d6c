/*
 * Handles touch events for one view: a press runs the stored action at once, while a release or
 * cancel scales the target down to 85% and then back to full size, 150 ms each way. Every event is
 * consumed.
 */
package com.kwai.app.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.MotionEvent;
import android.view.View;

final class TouchFeedbackListener implements View.OnTouchListener {

    private final Runnable action;

    private final View target;

    TouchFeedbackListener(Runnable action, View target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Runnable action = this.action;
        View target = this.target;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A null action is tolerated, and the release animation still plays.
                if (action != null) {
                    action.run();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                final int TIME_SHORT = 150;
                // Stops any scale animation still running from an earlier release, so the new one
                // starts from the current scale.
                target.animate().cancel();
                target.animate().scaleX(0.85f).scaleY(0.85f).setInterpolator(new FastOutSlowInInterpolator()).setListener(new AnimatorListenerAdapter() {

                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // setListener(null) clears this end listener on the view's shared
                        // animator, so the restore does not trigger another shrink when it ends.
                        target.post(() -> {
                            target.animate().setListener(null).scaleX(1.0f).scaleY(1.0f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(TIME_SHORT).start();
                        });
                    }
                }).setDuration(TIME_SHORT).start();
                break;
            }
            default: {
            }
        }
        // Returning true keeps the rest of the gesture, including UP and CANCEL, coming to this
        // listener, and the view's own onTouchEvent does not run.
        return true;
    }
}
