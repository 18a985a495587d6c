// Stand-in for the Yoda web container SDK: hands title bar clicks and style changes back to the
// page's host and to the page.
package com.kwai.yoda.interfaces;

import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.event.WebEventDispatcher;

public final class BridgeHelper {
    private BridgeHelper() {
    }

    public static void onTitleButtonClick(YodaBaseWebView webView, String params) {
        PageActionManager manager = webView.getPageActionManager();
        if (manager != null) {
            manager.onButtonClicked(params);
        }
    }

    public static void syncTitleBarStyle(YodaBaseWebView webView, String params) {
        TitleBarManager manager = webView.getTitleBarManager();
        if (manager instanceof TitleBarHandler) {
            ((TitleBarHandler) manager).setTitleBarStyle(params);
        }
    }

    public static void syncPageStyle(YodaBaseWebView webView, String params) {
        WebEventDispatcher.get().dispatchEvent(webView, "page-style-change", params);
    }
}
