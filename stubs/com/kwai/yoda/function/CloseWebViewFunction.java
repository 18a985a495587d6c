// Stand-in for the Yoda web container SDK's bridge command: closes the page.
package com.kwai.yoda.function;

import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class CloseWebViewFunction extends BridgeFunction {
    public CloseWebViewFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        if (mWebView.getPageActionManager() != null) mWebView.getPageActionManager().handlePageAction("close", params);
        callBackSuccess(callbackId);
    }
}
