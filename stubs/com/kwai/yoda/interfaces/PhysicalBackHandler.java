// Stand-in for the Yoda web container SDK: the back key as the page asked for it ("close" is left
// to the activity, "none" never gets here, anything else goes back in the page or closes it).
package com.kwai.yoda.interfaces;

import com.kwai.yoda.bridge.YodaBaseWebView;

public final class PhysicalBackHandler {
    private PhysicalBackHandler() {
    }

    public static void handle(YodaBaseWebView webView, String behavior, String params) {
        if ("close".equals(behavior) || webView == null) {
            return;
        }
        PageActionManager manager = webView.getPageActionManager();
        if (manager != null) {
            manager.handlePageAction("backOrClose", params);
        }
    }
}
