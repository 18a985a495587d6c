package com.solmetix.security.accessibilitysuper.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.solmetix.security.accessibilitysuper.ui.widget.TickView;
import com.solmetix.security.accessibilitysuper.ui.widget.ToggleView;

/**
 * The manual guide's animation: the finger moves onto the tick (or the switch), which then turns
 * on; it starts over after a pause until released.
 */
public class PermissionGuideHelper {
    private final boolean showTick;
    private View finger;
    private TickView tickView;
    private ToggleView toggleView;
    private ObjectAnimator animator;

    public PermissionGuideHelper(Context context, boolean showTick) {
        this.showTick = showTick;
    }

    public void bindViews(View finger, TickView tickView, ToggleView toggleView) {
        this.finger = finger;
        this.tickView = tickView;
        this.toggleView = toggleView;
    }

    public void start() {
        release();
        if (finger == null) {
            return;
        }
        setChecked(false);
        animator = ObjectAnimator.ofFloat(finger, "translationY", finger.getHeight(), 0f);
        animator.setDuration(800);
        animator.setStartDelay(400);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                setChecked(true);
                finger.postDelayed(() -> {
                    if (animator == animation) {
                        start();
                    }
                }, 1200);
            }
        });
        animator.start();
    }

    public void release() {
        if (animator != null) {
            ObjectAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    private void setChecked(boolean checked) {
        if (showTick && tickView != null) {
            tickView.setChecked(checked);
        } else if (toggleView != null) {
            toggleView.setChecked(checked);
        }
    }
}
