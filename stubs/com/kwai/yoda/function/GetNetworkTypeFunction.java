// Stand-in for the Yoda web container SDK's bridge command: the current network type.
package com.kwai.yoda.function;

import com.kwai.yoda.util.NetworkTypeUtils;

import org.json.JSONObject;
import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class GetNetworkTypeFunction extends BridgeFunction {
    public GetNetworkTypeFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        callBack(callbackId, new JSONObject().put("net", NetworkTypeUtils.getNetworkType(mWebView.getContext())));
    }
}
