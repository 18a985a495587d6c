// Stand-in for a helper of the GoalWan game-centre SDK whose class is missing from the vendored
// source (the SDK is not served): written from the calls in MisaTraActivity/GWManager.
package com.misatra.goalwansdk.a;

import android.webkit.ValueCallback;

import com.misatra.goalwansdk.MisaTraActivity;

/** Receives the page script's answer; the page's answer needs no further action. */
public final class ProgressCallback implements ValueCallback<String> {
    private final MisaTraActivity activity;

    public ProgressCallback(MisaTraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
    }
}
