// Stand-in for the Yoda web container SDK's bridge command: the launch model the page was opened with.
package com.kwai.yoda.function;

import com.kwai.yoda.model.LaunchModel;

import org.json.JSONObject;
import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class GetLaunchParamsFunction extends BridgeFunction {
    public GetLaunchParamsFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        LaunchModel model = mWebView.getLaunchModel();
        callBack(callbackId, new JSONObject().put("url", model == null ? "" : model.getUrl())
                .put("title", model == null ? "" : model.getTitle()));
    }
}
