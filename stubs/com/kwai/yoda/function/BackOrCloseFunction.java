// Stand-in for the Yoda web container SDK's bridge command: goes back in the page, or closes it at its first entry.
package com.kwai.yoda.function;

import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class BackOrCloseFunction extends BridgeFunction {
    public BackOrCloseFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        if (mWebView.getPageActionManager() != null) mWebView.getPageActionManager().handlePageAction("backOrClose", params);
        callBackSuccess(callbackId);
    }
}
