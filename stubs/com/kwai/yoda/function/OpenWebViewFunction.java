// Stand-in for the Yoda web container SDK's bridge command: opens a URL in a new container page.
package com.kwai.yoda.function;

import com.kwai.yoda.helper.LaunchHelper;
import com.kwai.yoda.model.LaunchModel;
import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class OpenWebViewFunction extends BridgeFunction {
    public OpenWebViewFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        LaunchModel model = new LaunchModel.Builder(params(params).getString("url")).build();
        if (mWebView.getPageActionManager() != null) mWebView.getPageActionManager().openNewPage(model);
        else LaunchHelper.launch(model);
        callBackSuccess(callbackId);
    }
}
