package com.solmetix.security.accessibilitysuper.accessibilityopen;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Posted with a delay by FixToastTransparentActivity. If moveTaskToFront throws, the exception is
 * only printed and the view is never attached.
 */
final class BringToFrontTask implements Runnable {

    private final FixToastTransparentActivity activity;

    BringToFrontTask(FixToastTransparentActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run() {
        FixToastTransparentActivity activity = this.activity;
        try {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(activity.getTaskId(), 0);

            activity.attachFloatView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
