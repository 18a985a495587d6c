// Stand-in for the Yoda web container SDK's bridge command: styles the status bar.
package com.kwai.yoda.function;

import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class SetStatusBarStyleFunction extends BridgeFunction {
    public SetStatusBarStyleFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        if (mWebView.getStatusBarManager() != null) mWebView.getStatusBarManager().setStatusBar(params);
        callBackSuccess(callbackId);
    }
}
