// Stand-in for a helper of the GoalWan game-centre SDK whose class is missing from the vendored
// source (the SDK is not served): written from the calls in MisaTraActivity/GWManager.
package com.misatra.goalwansdk.a;

import com.misatra.goalwansdk.MisaTraActivity;

/** Progress and end of a download started from the page's script interface. */
public class DownloadCallback {
    private final MisaTraActivity.JsInterface jsInterface;

    public DownloadCallback(MisaTraActivity.JsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    public void onProgress(int progress) {
    }

    public void onSuccess(String savePath) {
    }

    public void onFailed(Throwable error) {
    }
}
