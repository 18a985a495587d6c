// Stand-in for the Yoda web container SDK's bridge command: styles the title bar (position, colours).
package com.kwai.yoda.function;

import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class SetTopBarStyleFunction extends BridgeFunction {
    public SetTopBarStyleFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        if (mWebView.getTitleBarManager() != null) mWebView.getTitleBarManager().setPageStyle(params);
        callBackSuccess(callbackId);
    }
}
