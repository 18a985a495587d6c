// Stand-in for a helper of the GoalWan game-centre SDK whose class is missing from the vendored
// source (the SDK is not served): written from the calls in MisaTraActivity/GWManager.
package com.misatra.goalwansdk.a;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misatra.goalwansdk.MisaTraActivity;

/** Keeps page links inside the game-centre web view. */
public final class MisaTraWebViewClient extends WebViewClient {
    private final MisaTraActivity activity;

    public MisaTraWebViewClient(MisaTraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
