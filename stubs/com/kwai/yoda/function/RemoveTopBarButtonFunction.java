// Stand-in for the Yoda web container SDK's bridge command: takes a button off the title bar.
package com.kwai.yoda.function;

import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class RemoveTopBarButtonFunction extends BridgeFunction {
    public RemoveTopBarButtonFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        if (mWebView.getTitleBarManager() != null) mWebView.getTitleBarManager().removeButton(params, mWebView);
        callBackSuccess(callbackId);
    }
}
