// Stand-in for the Yoda web container SDK's bridge command: the device location; no location source here, so it always answers an error.
package com.kwai.yoda.function;

import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class GetLocationFunction extends BridgeFunction {
    public GetLocationFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        callBackError(mWebView, callbackId, "location is not available");
    }
}
