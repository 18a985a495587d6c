// Stand-in for a helper of the GoalWan game-centre SDK whose class is missing from the vendored
// source (the SDK is not served): written from the calls in MisaTraActivity/GWManager.
package com.misatra.goalwansdk.a;

import android.view.View;

import com.misatra.goalwansdk.MisaTraActivity;

/** The title bar's back button acts as the system back key. */
public final class BackClickListener implements View.OnClickListener {
    private final MisaTraActivity activity;

    public BackClickListener(MisaTraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
