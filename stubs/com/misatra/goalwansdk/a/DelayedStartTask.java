// Stand-in for a helper of the GoalWan game-centre SDK whose class is missing from the vendored
// source (the SDK is not served): written from the calls in MisaTraActivity/GWManager.
package com.misatra.goalwansdk.a;

import com.misatra.goalwansdk.MisaTraActivity;

/** Runs the page's script check once the page has had time to load. */
public final class DelayedStartTask implements Runnable {
    private final MisaTraActivity activity;

    public DelayedStartTask(MisaTraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.runJsTest();
        }
    }
}
