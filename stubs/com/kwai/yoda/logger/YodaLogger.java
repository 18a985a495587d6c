// Stand-in for the Yoda web container SDK: reports a page load's outcome to the log.
package com.kwai.yoda.logger;

import android.webkit.WebView;

import com.kwai.yoda.util.YodaLog;

public final class YodaLogger {
    private YodaLogger() {
    }

    public static void logLoadResult(WebView webView, ResultType resultType, int code, String message) {
        YodaLog.log("YodaLogger", webView.getUrl() + " " + resultType + " " + code
                + (message == null ? "" : " " + message));
    }
}
