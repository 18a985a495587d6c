// Stand-in for the Yoda web container SDK's bridge command: what the back key does ("default", "close", "none").
package com.kwai.yoda.function;

import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class SetPhysicalBackButtonBehaviorFunction extends BridgeFunction {
    public SetPhysicalBackButtonBehaviorFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        mWebView.getRunTimeState().setPhysicalBackBehavior(params(params).optString("behavior", "default"));
        callBackSuccess(callbackId);
    }
}
