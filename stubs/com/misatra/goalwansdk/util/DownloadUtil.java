// Stand-in for a helper of the GoalWan game-centre SDK whose class is missing from the vendored
// source (the SDK is not served): written from the calls in MisaTraActivity/GWManager.
package com.misatra.goalwansdk.util;

import com.misatra.goalwansdk.a.DownloadCallback;

/** App downloads the game centre asks for. Stand-in: nothing is downloaded; the callback hears a failure. */
public class DownloadUtil {
    public static DownloadUtil instance;

    public void download(String url, String fileName, DownloadCallback callback) {
        if (callback != null) {
            callback.onFailed(new UnsupportedOperationException("downloads are not available: " + fileName));
        }
    }
}
