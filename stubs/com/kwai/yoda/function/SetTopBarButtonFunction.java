// Stand-in for the Yoda web container SDK's bridge command: puts a button on the title bar.
package com.kwai.yoda.function;

import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class SetTopBarButtonFunction extends BridgeFunction {
    public SetTopBarButtonFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        if (mWebView.getTitleBarManager() != null) mWebView.getTitleBarManager().setButton(params, mWebView);
        callBackSuccess(callbackId);
    }
}
