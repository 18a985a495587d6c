// Stand-in for the YM novel-reader SDK's video ad page view (the SDK is not served and this class is
// missing from the vendored source): written from the calls in com.fenneLin.activityComm.VideoAdActivity.
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public class VideoWebView extends WebView {
    public VideoWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /** Back steps through the page history, then closes the hosting activity. */
    public void onBackPressed() {
        if (canGoBack()) {
            goBack();
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
