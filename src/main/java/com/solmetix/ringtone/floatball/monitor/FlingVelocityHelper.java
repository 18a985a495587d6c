/*
 * Holds the device's fling velocity limits, read once from ViewConfiguration at construction and
 * already scaled for screen density, in pixels per second; tracker starts null.
 */
package com.solmetix.ringtone.floatball.monitor;

import android.content.Context;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 滑动速率辅助类
 */
public final class FlingVelocityHelper {

    public int maxFlingVelocity;
    public int minFlingVelocity;
    public VelocityTracker tracker;

    public FlingVelocityHelper(Context context) {
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }
}
