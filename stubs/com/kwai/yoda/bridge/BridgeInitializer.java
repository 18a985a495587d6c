// Stand-in for the Yoda web container SDK: starts a prepared web view on its launch model's page.
package com.kwai.yoda.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.kwai.yoda.model.LaunchModel;

public final class BridgeInitializer {
    private BridgeInitializer() {
    }

    public static void init(WebView webView, LaunchModel launchModel) {
        if (webView != null && launchModel != null && !TextUtils.isEmpty(launchModel.getUrl())) {
            webView.loadUrl(launchModel.getUrl());
        }
    }
}
