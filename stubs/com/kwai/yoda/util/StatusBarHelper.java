// Stand-in for the Yoda web container SDK: status bar height, dp to px, a see-through status bar
// and animated visibility changes.
package com.kwai.yoda.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dpToPx(context, 24);
    }

    /** Draws the content under a status bar of the given colour (0: transparent), dark text or light. */
    public static void setStatusBar(Activity activity, int color, boolean darkText) {
        activity.getWindow().setStatusBarColor(color == 0 ? Color.TRANSPARENT : color);
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | (darkText ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
    }

    public static void setVisibilityWithAnimation(final View view, final int visibility, long duration,
            final Animator.AnimatorListener listener) {
        if (view == null || view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(visibility == View.VISIBLE ? 1f : 0f).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(visibility);
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                });
    }
}
