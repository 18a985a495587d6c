/*
 * Holds the device's scaled maximum and minimum fling velocities from ViewConfiguration, plus a
 * VelocityTracker field that starts null and must be set before any tracking.
 */
package com.solmetix.ringtone.floatball.window;

import android.content.Context;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public final class VelocityHelper {
    public int maxFlingVelocity;
    public int minFlingVelocity;
    public VelocityTracker velocityTracker;

    public VelocityHelper(Context context) {
        this.maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        this.minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }
}
