// Stand-in for the Yoda web container SDK's bridge command: sets the title bar text.
package com.kwai.yoda.function;

import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class SetTitleFunction extends BridgeFunction {
    public SetTitleFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        if (mWebView.getTitleBarManager() != null) mWebView.getTitleBarManager().setTitle(params, mWebView);
        callBackSuccess(callbackId);
    }
}
