// Stand-in for the Yoda web container SDK's bridge command: the page writes to the client log.
package com.kwai.yoda.function;

import com.kwai.yoda.util.YodaLog;
import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class SetClientLogFunction extends BridgeFunction {
    public SetClientLogFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        YodaLog.log("YodaClientLog", params);
        callBackSuccess(callbackId);
    }
}
